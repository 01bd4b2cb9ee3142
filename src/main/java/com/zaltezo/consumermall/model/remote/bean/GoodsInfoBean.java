/*
 * Holds the goods detail: product data and prices, the shop, claimable coupons, the specification
 * groups with the price and stock of each option combination, the latest comments and any running
 * promotion. A choice of options in sku_list is matched to a skuResult row by joining the chosen
 * option ids with "_" and comparing the result with vid. Each nested class implements Serializable
 * and fixes serialVersionUID at 1, because Java serialization walks every field it reaches.
 * Prices, stock, times and the attribute map all arrive as text.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Goods detail (Api/Goods/goodsInfo). GoodsDetailActivity hands it to its fragments as a
 * Serializable argument, so it and every nested type are Serializable.
 */
public class GoodsInfoBean extends BaseBean {

    /**
     * Fixed so that serialized forms stay readable after compatible field changes; change it only
     * when older serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    private String seller_id;
    /**
     * 1 when the user has this goods among the favourites.
     */
    private int is_collect;
    private String name;
    private String goods_sn;
    private String goods_img;
    /**
     * HTML description.
     */
    private String goods_desc;
    /**
     * Lowest price, as text.
     */
    private String shop_price;
    /**
     * Highest price, as text.
     */
    private String max_price;
    /**
     * Name of the freight template.
     */
    private String template_name;
    private String commentTotal;
    /**
     * Banner picture addresses.
     */
    private List<String> img_ext;
    /**
     * Video shown before the pictures; null or empty when there is none.
     */
    private String video_file;
    /**
     * Inspection report to download; null or empty when there is none.
     */
    private String inspect_file;
    /**
     * The goods attributes as a JSON object in text form, name to value.
     */
    private String attr_str;
    private String brand_name;
    private String warranty;
    /**
     * Production date, Unix seconds as text.
     */
    private String product_time;
    /**
     * Null when the key is missing; otherwise only the logo, name and rank icon are kept.
     */
    private ShopBean shop;
    private List<CouponListBean> coupon_list;
    /**
     * Specification groups, e.g. colour and size, each with its options.
     */
    private List<SkuListBean> sku_list;
    /**
     * Price and stock of each option combination.
     */
    private List<SkuResultBean> skuResult;
    /**
     * The latest comments.
     */
    private List<CommentListBean> commentList;
    /**
     * Running promotion; null when there is none.
     */
    private ActivityInfoBean activityInfo;

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    /**
     * Returns 0 both when the goods is not collected and when the key is absent; only 1 means
     * collected.
     */
    public int getIs_collect() {
        return is_collect;
    }

    /**
     * Stores any int; nothing here limits it to 0 or 1.
     */
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    /**
     * Text, so comparing it with getMax_price needs parsing first; a plain string comparison would
     * put "9.90" after "19.90".
     */
    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    /**
     * Comment count as text, unlike the int counts in the CommentBean of GoodsCommentInfoBean.
     */
    public String getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(String commentTotal) {
        this.commentTotal = commentTotal;
    }

    /**
     * Returns the stored list of banner addresses, or null when the key is absent.
     */
    public List<String> getImg_ext() {
        return img_ext;
    }

    public void setImg_ext(List<String> img_ext) {
        this.img_ext = img_ext;
    }

    public String getVideo_file() {
        return video_file;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }

    public String getInspect_file() {
        return inspect_file;
    }

    public void setInspect_file(String inspect_file) {
        this.inspect_file = inspect_file;
    }

    /**
     * Text holding a JSON object, for example {"size":"M"}. Parse it, for instance with org.json's
     * JSONObject, and iterate its keys to list the name and value pairs; malformed text makes that
     * constructor throw JSONException.
     */
    public String getAttr_str() {
        return attr_str;
    }

    public void setAttr_str(String attr_str) {
        this.attr_str = attr_str;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getWarranty() {
        return warranty;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    /**
     * Seconds as text; multiply the parsed long by 1000 before building a Date, which counts
     * milliseconds.
     */
    public String getProduct_time() {
        return product_time;
    }

    public void setProduct_time(String product_time) {
        this.product_time = product_time;
    }

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    /**
     * Returns the stored coupon list, or null when the key is absent.
     */
    public List<CouponListBean> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponListBean> coupon_list) {
        this.coupon_list = coupon_list;
    }

    public List<SkuListBean> getSku_list() {
        return sku_list;
    }

    public void setSku_list(List<SkuListBean> sku_list) {
        this.sku_list = sku_list;
    }

    public List<SkuResultBean> getSkuResult() {
        return skuResult;
    }

    public void setSkuResult(List<SkuResultBean> skuResult) {
        this.skuResult = skuResult;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentListBean> commentList) {
        this.commentList = commentList;
    }

    public ActivityInfoBean getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfoBean activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * The seller's display block: image addresses and a name. It holds no id; the seller's id is
     * the outer seller_id.
     */
    public static class ShopBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String logo;
        private String name;
        private String rank_icon;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRank_icon() {
            return rank_icon;
        }

        public void setRank_icon(String rank_icon) {
            this.rank_icon = rank_icon;
        }
    }

    /**
     * One claimable coupon. How coupon_sale reads depends on coupon_type: under "1" it is an
     * amount, such as "10" off; under "2" it is a rate, so a price of 200 with "85" comes to 200 ×
     * 85 / 100 = 170.
     */
    public static class CouponListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        /**
         * "1" an amount off, "2" a discount where coupon_sale 85 means 8.5折.
         */
        private String coupon_type;
        private String coupon_type_name;
        /**
         * Text that must be parsed before use; its unit follows coupon_type.
         */
        private String coupon_sale;
        /**
         * Unix seconds as text.
         */
        private String start_time;
        /**
         * Unix seconds as text.
         */
        private String end_time;
        private String user_type_name;
        /**
         * 1 once the user has claimed the coupon, 0 before.
         */
        private int is_reciever;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCoupon_type() {
            return coupon_type;
        }

        public void setCoupon_type(String coupon_type) {
            this.coupon_type = coupon_type;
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

        public String getUser_type_name() {
            return user_type_name;
        }

        public void setUser_type_name(String user_type_name) {
            this.user_type_name = user_type_name;
        }

        /**
         * Fills from the key is_reciever, spelled as the field. The coupon in ConfirmOrderBean
         * uses is_receiver, so the two types cannot share one mapping.
         */
        public int getIs_reciever() {
            return is_reciever;
        }

        public void setIs_reciever(int is_reciever) {
            this.is_reciever = is_reciever;
        }
    }

    public static class SkuListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Group name, e.g. colour.
         */
        @SerializedName("name")
        private String nameX;
        /**
         * Options of this group in list order; null when the key is absent.
         */
        private List<SonBean> son;

        public String getNameX() {
            return nameX;
        }

        public void setNameX(String nameX) {
            this.nameX = nameX;
        }

        public List<SonBean> getSon() {
            return son;
        }

        public void setSon(List<SonBean> son) {
            this.son = son;
        }

        /**
         * One option in a group; its idX is the piece that goes into a SkuResultBean vid.
         */
        public static class SonBean implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * Option id; the ids of the chosen options joined with "_" give SkuResultBean.vid.
             */
            @SerializedName("id")
            private String idX;
            @SerializedName("name")
            private String nameX;

            public String getIdX() {
                return idX;
            }

            public void setIdX(String idX) {
                this.idX = idX;
            }

            public String getNameX() {
                return nameX;
            }

            public void setNameX(String nameX) {
                this.nameX = nameX;
            }
        }
    }

    /**
     * One row per option combination. To find a combination, compare vid with the chosen ids
     * joined by "_": choosing 5 then 7 gives "5_7", and "7_5" would not equal it, so the order of
     * joining matters.
     */
    public static class SkuResultBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Option ids joined with "_", e.g. "12_34".
         */
        private String vid;
        /**
         * Readable combination, e.g. "颜色:黑 尺码:M".
         */
        private String pvname;
        private String price;
        /**
         * Stock, as text.
         */
        private String goods_num;

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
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

        /**
         * Stock as text; parse it to an int before comparing it with a wanted quantity, so "3"
         * allows at most 3 pieces.
         */
        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }
    }

    /**
     * Has the same fields as GoodsCommentInfoBean.CommentListBean but is a separate Serializable
     * type; the two are not interchangeable.
     */
    public static class CommentListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String user_img;
        private String user_name;
        /**
         * Unix seconds as text.
         */
        private String created;
        private String content;
        /**
         * Star rating as text, e.g. "5".
         */
        private String comment_rank;
        /**
         * Picture addresses.
         */
        private List<String> images;
        /**
         * Shop replies and the buyer's follow-up comments.
         */
        private List<ReplyBean> reply;

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getComment_rank() {
            return comment_rank;
        }

        public void setComment_rank(String comment_rank) {
            this.comment_rank = comment_rank;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public void setReply(List<ReplyBean> reply) {
            this.reply = reply;
        }

        /**
         * Nested inside the comment row, so it must also be Serializable; otherwise serializing
         * the goods detail fails with NotSerializableException as soon as a reply is present.
         */
        public static class ReplyBean implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * "0" marks a reply from the shop.
             */
            private String user_id;
            private String content;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }

    /**
     * Promotion prices as text and the time left as a long count of seconds.
     */
    public static class ActivityInfoBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String act_min_price;
        private String act_max_price;
        /**
         * Seconds left of the promotion, counted down by ActivityCountDownTimer.
         */
        private long leftSecs;

        public String getAct_min_price() {
            return act_min_price;
        }

        public void setAct_min_price(String act_min_price) {
            this.act_min_price = act_min_price;
        }

        public String getAct_max_price() {
            return act_max_price;
        }

        public void setAct_max_price(String act_max_price) {
            this.act_max_price = act_max_price;
        }

        /**
         * A timer that works in milliseconds needs leftSecs × 1000, so 90 becomes 90000; the value
         * is 0 when the key is absent.
         */
        public long getLeftSecs() {
            return leftSecs;
        }

        /**
         * Stores any value; nothing here clamps negative values.
         */
        public void setLeftSecs(long leftSecs) {
            this.leftSecs = leftSecs;
        }
    }
}
