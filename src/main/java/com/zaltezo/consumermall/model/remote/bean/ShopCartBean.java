/*
 * Holds the shopping cart as the server returns it: one group per seller, each holding that
 * seller's cart lines and coupons. Each group and line is filled from keys of the same name. The
 * selected flags are absent from the reply, so they start false and are set by the screen after
 * that. The seller flag and the line flags are separate fields, and nothing in these classes keeps
 * them in step.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 购物车商品集合(Api/Goods/getCartsList), grouped by seller.
 */
public class ShopCartBean extends BaseBean {
    /**
     * One entry per seller; null when the reply has no goodsList key, so the cart is tested before
     * it is iterated.
     */
    private List<GoodsListBean> goodsList;

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * One seller's goods in the cart. selected is local check state only.
     */
    public static class GoodsListBean {
        private String shop_name;
        private List<CartGoodsBean> cartGoods;
        /**
         * Coupons offered by this seller in the cart; null when the key is absent.
         */
        private List<CouponBean> coupon;
        /**
         * Starts false after parsing and is not worked out from the lines' own flags.
         */
        private boolean selected;

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public List<CartGoodsBean> getCartGoods() {
            return cartGoods;
        }

        public void setCartGoods(List<CartGoodsBean> cartGoods) {
            this.cartGoods = cartGoods;
        }

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public void setCoupon(List<CouponBean> coupon) {
            this.coupon = coupon;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * One cart line. The selected ones are sent back as JSON on settlement, so
         * sku_quantity is rewritten with the quantity on screen first.
         */
        public static class CartGoodsBean {
            /**
             * 购物车ID, a decimal integer
             */
            private String id;
            private String goods_id;
            private String sku_id;
            private String goods_name;
            private String goods_img;
            /**
             * 规格, html
             */
            private String pvname;
            private String price;
            /**
             * Text that is replaced before settlement. Parse it for arithmetic: price "9.90" with
             * sku_quantity "2" gives 19.80.
             */
            private String sku_quantity;
            /**
             * 1 when the goods is no longer on sale
             */
            private int invalid;
            /**
             * Defaults to false after parsing. It is not transient, so when a line is written to
             * JSON for settlement this flag and invalid are written with it.
             */
            private boolean selected;

            /**
             * Long.parseLong gives the id as a number, for example "42" gives 42.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getSku_id() {
                return sku_id;
            }

            public void setSku_id(String sku_id) {
                this.sku_id = sku_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getPvname() {
                return pvname;
            }

            public void setPvname(String pvname) {
                this.pvname = pvname;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSku_quantity() {
                return sku_quantity;
            }

            public void setSku_quantity(String sku_quantity) {
                this.sku_quantity = sku_quantity;
            }

            /**
             * A missing key reads as 0, which is the same as still on sale.
             */
            public int getInvalid() {
                return invalid;
            }

            public void setInvalid(int invalid) {
                this.invalid = invalid;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        /**
         * 店铺可领/可用的优惠券
         */
        public static class CouponBean {
            /**
             * Unlike SellerCouponBean, the coupon kind arrives here as ready-made text in
             * coupon_type_name, while coupon_sale is still raw text.
             */
            private String id;
            private String coupon_type_name;
            private String coupon_sale;
            private String user_type_name;
            private String start_time;
            private String end_time;
            /**
             * 1 when the user already received it
             */
            private int is_receiver;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCoupon_type_name() {
                return coupon_type_name;
            }

            public void setCoupon_type_name(String coupon_type_name) {
                this.coupon_type_name = coupon_type_name;
            }

            public String getCoupon_sale() {
                return coupon_sale;
            }

            public void setCoupon_sale(String coupon_sale) {
                this.coupon_sale = coupon_sale;
            }

            public String getUser_type_name() {
                return user_type_name;
            }

            public void setUser_type_name(String user_type_name) {
                this.user_type_name = user_type_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            /**
             * 1 once claimed; a missing key reads as 0, the same as not yet received.
             */
            public int getIs_receiver() {
                return is_receiver;
            }

            public void setIs_receiver(int is_receiver) {
                this.is_receiver = is_receiver;
            }
        }
    }
}
