package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The region tree of Api/Buyer/getRegions. Cached as JSON by ServerLocationHandler and as an
 * object by NetUtil, so it and its nodes are Serializable.
 */
public class RegionListBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Provinces, each holding its cities and so on.
     */
    @SerializedName(value = "data", alternate = {"list"})
    private List<SonRegionBean> list;

    public List<SonRegionBean> getList() {
        return list;
    }

    public void setList(List<SonRegionBean> list) {
        this.list = list;
    }

    /**
     * One region node. Also saved on its own through NetUtil (the chosen city) and posted on the
     * event bus.
     */
    public static class SonRegionBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        @SerializedName(value = "parentId", alternate = {"parent_id"})
        private String parentId;
        @SerializedName(value = "regionName", alternate = {"region_name"})
        private String regionName;
        /**
         * Child regions; null on the last level.
         */
        private List<SonRegionBean> son;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public List<SonRegionBean> getSon() {
            return son;
        }

        public void setSon(List<SonRegionBean> son) {
            this.son = son;
        }
    }
}
