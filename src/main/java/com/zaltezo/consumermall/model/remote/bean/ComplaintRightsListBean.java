package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 我的投诉列表 (Api/Buyer/getComplainSellerList)
 * <p>
 * The response's data object holds the complaints under the list key.
 */
public class ComplaintRightsListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One complaint against a seller.
     */
    public static class ListBean {
        /**
         * 投诉ID
         */
        private String id;
        private String shop_name;
        private String order_sn;
        private String created;
        /**
         * "1" 待申诉, "2" 已申诉, "3" 买家撤诉, "4" 待处理, other 已处理
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCreated() {
            return created;
        }

        public String getStatus() {
            return status;
        }
    }
}
