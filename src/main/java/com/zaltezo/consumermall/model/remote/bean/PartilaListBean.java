package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 部分发货列表 (Api/Buyer/getPartialList)
 * <p>
 * The response's data object holds the deliveries of one order under the list key.
 */
public class PartilaListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One partial delivery.
     */
    public static class ListBean {
        private String order_sn;
        /**
         * 发货单号
         */
        private String invoice_no;
        /**
         * 发货备注
         */
        private String postscript;
        private String created;
        /**
         * "0" 待确认, "1" 已确认
         */
        private String client_status;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getinvoice_no() {
            return invoice_no;
        }

        public String getPostscript() {
            return postscript;
        }

        public String getCreated() {
            return created;
        }

        public String getClient_status() {
            return client_status;
        }
    }
}
