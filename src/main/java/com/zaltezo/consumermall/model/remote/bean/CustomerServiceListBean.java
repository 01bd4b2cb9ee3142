/*
 * Models one page of after-sale records. Each ListBean is one request against a shop, with its
 * type, status, refund money and count, and the goods rows it covers. The classes have getters but
 * no setters, so values come only from parsing. Every value is text, money and quantities
 * included.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 我的售后列表 (Api/Buyer/getOrderRefundList)
 * <p>
 * The response's data object holds the after-sale records under the list key.
 */
public class CustomerServiceListBean extends BaseBean {

    /**
     * Null when the list key is absent; the getter returns this same reference.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One after-sale record.
     */
    public static class ListBean {
        /**
         * 售后ID
         */
        private String id;
        private String shop_name;
        /**
         * "1" 仅退款, "2" 退款退货
         */
        private String type;
        /**
         * 售后状态, see OrderGuide.getStatusString
         */
        private String status;
        /**
         * Refund amount as text; parse it before any arithmetic.
         */
        private String money;
        /**
         * "0" hides the refund count line.
         */
        private String refund_goods_num;
        /**
         * Goods rows covered by this record; it may hold several goods, each with its own price
         * and quantity text, and it is null when the key is missing.
         */
        private List<GoodsListBean> goods_list;

        public String getId() {
            return id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getMoney() {
            return money;
        }

        public String getRefund_goods_num() {
            return refund_goods_num;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        /**
         * One goods row of the record.
         */
        public static class GoodsListBean {
            /**
             * Fields of one goods row, all kept as text and read only through the getters.
             */
            private String name;
            private String images_url;
            private String pvname;
            private String price;
            private String quantity;

            public String getName() {
                return name;
            }

            public String getImages_url() {
                return images_url;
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
