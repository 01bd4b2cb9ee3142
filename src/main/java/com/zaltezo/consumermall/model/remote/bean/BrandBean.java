package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * Brands for the goods filter (Api/Goods/getBrandList); data is a list, so the whole reply is
 * parsed here.
 */
public class BrandBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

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
