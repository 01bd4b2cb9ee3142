/*
 * Holds the checkout preview: the goods split into one GoodsListBean per seller, each with its
 * cart rows and coupons, plus order-wide totals and the user's credits. None of the fields carries
 * a serialized-name annotation, so a name-based mapper such as Gson fills a field only while its
 * name equals the response key; renaming one leaves it empty. Nothing here computes or checks a
 * value, so totals, counts and credit limits are exactly what was parsed or last set. Primitive
 * fields missing from the response stay at 0 or 0.0, and object and list fields stay null.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 进入结算(Api/Goods/confirm): the goods grouped by seller plus the order totals.
 */
public class ConfirmOrderBean extends BaseBean {
    /**
     * One entry per seller; null when the key is absent, so iterate only after a null check.
     */
    private List<GoodsListBean> goodsList;
    /**
     * 商品总额
     */
    private double total_amount;
    /**
     * 运费总额
     */
    private double freight_total;
    /**
     * 商品种类数
     */
    private int goods_type;
    /**
     * 商品件数
     */
    private int goods_total;
    /**
     * 用户积分, may be null
     */
    private UserCreditsBean user_credits;

    /**
     * Returns the stored list itself, not a copy, so adding or removing rows through it changes
     * this bean directly.
     */
    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Returns 0.0 both for a real zero total and for a response without the key; the two cannot be
     * told apart here.
     */
    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getFreight_total() {
        return freight_total;
    }

    public void setFreight_total(double freight_total) {
        this.freight_total = freight_total;
    }

    /**
     * Counts kinds of goods, while getGoods_total counts pieces; for example, 2 of one item and 1
     * of another give 2 kinds and 3 pieces.
     */
    public int getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public int getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(int goods_total) {
        this.goods_total = goods_total;
    }

    /**
     * Check for null before reading credits or the rate, because a missing block leaves this field
     * null rather than an empty UserCreditsBean.
     */
    public UserCreditsBean getUser_credits() {
        return user_credits;
    }

    public void setUser_credits(UserCreditsBean user_credits) {
        this.user_credits = user_credits;
    }

    /**
     * One seller's part of the order.
     */
    public static class GoodsListBean {
        /**
         * Seller id kept as text, like the other ids in these beans.
         */
        private String seller_id;
        private String shop_name;
        /**
         * Per-seller counterparts of the order-wide kinds and pieces counts, with the same 0
         * default when absent.
         */
        private int goods_type;
        private int goods_total;
        /**
         * 店铺小计
         */
        private double shop_sub;
        /**
         * 店铺运费
         */
        private double sellerFreight;
        /**
         * 最多可用积分
         */
        private double use_max_credits;
        /**
         * 最多可抵扣金额
         */
        private String use_max_credits_money;
        /**
         * This seller's cart rows; coupon below lists this seller's coupons. Either list is null
         * when its key is missing.
         */
        private List<CartGoodsBean> cartGoods;
        private List<CouponBean> coupon;

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public int getGoods_type() {
            return goods_type;
        }

        public void setGoods_type(int goods_type) {
            this.goods_type = goods_type;
        }

        public int getGoods_total() {
            return goods_total;
        }

        public void setGoods_total(int goods_total) {
            this.goods_total = goods_total;
        }

        public double getShop_sub() {
            return shop_sub;
        }

        public void setShop_sub(double shop_sub) {
            this.shop_sub = shop_sub;
        }

        public double getSellerFreight() {
            return sellerFreight;
        }

        public void setSellerFreight(double sellerFreight) {
            this.sellerFreight = sellerFreight;
        }

        /**
         * Credit limit for this seller's part as a double, while the matching money cap comes back
         * as text from getUse_max_credits_money, so parse that before any comparison.
         */
        public double getUse_max_credits() {
            return use_max_credits;
        }

        public void setUse_max_credits(double use_max_credits) {
            this.use_max_credits = use_max_credits;
        }

        public String getUse_max_credits_money() {
            return use_max_credits_money;
        }

        public void setUse_max_credits_money(String use_max_credits_money) {
            this.use_max_credits_money = use_max_credits_money;
        }

        /**
         * Returns the stored list reference; changes made through it show up in this group.
         */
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

        /**
         * One cart row at checkout. Every field is text, price and sku_quantity included, so
         * arithmetic needs parsing first. For example, 2 pieces at "9.90" need Double.parseDouble
         * and Integer.parseInt to give 19.8. pvname holds HTML markup, which must be rendered
         * rather than shown raw.
         */
        public static class CartGoodsBean {
            private String goods_name;
            private String goods_img;
            /**
             * 规格, html
             */
            private String pvname;
            private String price;
            private String sku_quantity;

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
        }

        /**
         * 店铺可领/可用的优惠券
         */
        public static class CouponBean {
            /**
             * Coupon id as text; the other fields describe the coupon for display.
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
             * Returns 0 both when the coupon is not yet received and when the key is absent; only
             * 1 means received.
             */
            public int getIs_receiver() {
                return is_receiver;
            }

            public void setIs_receiver(int is_receiver) {
                this.is_receiver = is_receiver;
            }
        }
    }

    /**
     * Credits balance for the whole order: the credits as an int, their money value as text, and
     * the rate per credit as a double. For example, 500 credits at a rate of 0.01 would be worth
     * 5.0; this class does not multiply, it only stores what arrived.
     */
    public static class UserCreditsBean {
        /**
         * 可用积分
         */
        private int credits;
        /**
         * 可抵扣金额
         */
        private String credits_money;
        /**
         * 每积分抵扣金额
         */
        private double credits_rate_money;

        /**
         * Returns 0 when the key was missing, the same as an empty balance.
         */
        public int getCredits() {
            return credits;
        }

        public void setCredits(int credits) {
            this.credits = credits;
        }

        public String getCredits_money() {
            return credits_money;
        }

        public void setCredits_money(String credits_money) {
            this.credits_money = credits_money;
        }

        public double getCredits_rate_money() {
            return credits_rate_money;
        }

        public void setCredits_rate_money(double credits_rate_money) {
            this.credits_rate_money = credits_rate_money;
        }
    }
}
