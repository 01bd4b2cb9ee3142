package com.zaltezo.consumermall.home.mine.order;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 订单列表 (Api/Buyer/getOrderList)
 * <p>
 * The response's data object holds the page of orders under the list key. A missing key leaves
 * the list null, so callers check it before iterating.
 */
public class OrderListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One order of one shop.
     */
    public static class ListBean {
        private String order_sn;
        private String seller_id;
        /**
         * 店铺名称
         */
        private String name;
        /**
         * 订单状态码, "1" 待付款 ... "8" 已关闭; parsed with Integer.valueOf by the list adapters.
         */
        private String status;
        /**
         * 订单状态文字
         */
        private String order_status;
        /**
         * 支付金额, shown as sent.
         */
        private String amount;
        /**
         * "3" 分批发货, "1" 已发货
         */
        private String express_status;
        /**
         * Greater than 0 for an offline transfer order.
         */
        private int is_remit;
        /**
         * 1: 线下打款待确认 2: 线下打款不成功
         */
        private int remit_status;
        private String remit_status_show;
        private List<ChildBean> child;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getAmount() {
            return amount;
        }

        public String getExpress_status() {
            return express_status;
        }

        public int getIs_remit() {
            return is_remit;
        }

        public int getRemit_status() {
            return remit_status;
        }

        public String getRemit_status_show() {
            return remit_status_show;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        /**
         * One goods row of the order.
         */
        public static class ChildBean {
            private String name;
            private String goods_img_url;
            private String pvname;
            private String price;
            private String quantity;

            public String getName() {
                return name;
            }

            public String getGoods_img_url() {
                return goods_img_url;
            }

            public String getPvname() {
                return pvname;
            }

            public String getPrice() {
                return price;
            }

            public String getQuantity() {
                return quantity;
            }
        }
    }
}
