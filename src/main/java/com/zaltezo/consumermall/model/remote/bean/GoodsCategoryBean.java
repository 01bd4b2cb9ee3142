/*
 * Holds a two-level category tree. Each ListBean is a top category with an id, a name and optional
 * SonBean children that carry only an id and a name. Through Gson's alternate name, the field is
 * filled from either the list key or the data key, so both response shapes end up in the same
 * field.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * A seller's own goods categories, two levels deep.
 */
public class GoodsCategoryBean extends BaseBean {

    /**
     * If both the list and data keys appear, Gson keeps the one read last.
     */
    @SerializedName(value = "list", alternate = {"data"})
    private List<ListBean> list;

    /**
     * Returns the stored list, not a copy.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String id;
        private String name;
        /**
         * Sub categories; null when there are none.
         */
        private List<SonBean> son;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SonBean> getSon() {
            return son;
        }

        public void setSon(List<SonBean> son) {
            this.son = son;
        }

        /**
         * Leaf level: it has no son field, so the tree stops at two levels.
         */
        public static class SonBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
