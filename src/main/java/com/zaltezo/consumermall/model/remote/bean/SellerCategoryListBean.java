package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 入驻类型列表 (Api/Buyer/getJoinSellerCategory)
 * <p>
 * The response's data object holds the seller categories under the list key.
 */
public class SellerCategoryListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One category: its id is submitted, its name is shown.
     */
    public static class ListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
