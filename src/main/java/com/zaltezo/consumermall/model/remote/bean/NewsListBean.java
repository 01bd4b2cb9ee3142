/*
 * Holds one page of announcement summaries. Gson reads the list from either the list key or the
 * data key, and each entry carries an id, title, image and update time.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * One page of announcements (Api/Buyer/getAnnounceList).
 */
public class NewsListBean extends BaseBean {

    /**
     * If a reply holds both keys, Gson keeps the one it reads last; with neither key, the field
     * stays null.
     */
    @SerializedName(value = "list", alternate = {"data"})
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String id;
        private String title;
        private String image;
        /**
         * Unix seconds as text.
         */
        private String updated;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Parse to a long and multiply by 1000 to get a millisecond time.
         */
        public String getUpdated() {
            return updated;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }
    }
}
