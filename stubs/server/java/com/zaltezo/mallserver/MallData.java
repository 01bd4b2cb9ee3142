package com.zaltezo.mallserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The mall's whole state, in memory: what the seed file holds (regions, categories, brands,
 * shops, goods, news, coupons, users with their carts, favourites and orders) plus what requests
 * add (logins, SMS codes, new users, cart lines, claimed coupons). The fields of the nested classes
 * are named as the seed file's keys, so Gson reads the seed straight into them.
 */
final class MallData {

    /** Items per page when the app sends no page size (its ServerFiled.PAGE_SIZE). */
    static final int PAGE_SIZE = 5;
    /** Seconds before another SMS code may be sent to the same phone (the app counts down 120 s). */
    static final int SMS_RESEND_SECONDS = 120;
    /** Seconds an SMS code stays valid. */
    static final int SMS_VALID_SECONDS = 600;
    /** Seconds a checked phone may be used to register. */
    static final int PHONE_VERIFIED_SECONDS = 1800;

    // ---------------------------------------------------------------- seed content

    static final class Mall {
        String name;
        String slogan;
        String logo;
    }

    static final class Region {
        String id;
        String name;
        List<Region> son;
        /** "0" for a province; filled in after loading. */
        transient String parentId;
    }

    static final class Category {
        String id;
        String name;
        String img;
        String desc;
        List<Category> son;
        transient Category parent;
    }

    /** A banner of the home page; link is "type=value" (see IndexBean.AdsBean). */
    static final class IndexAd {
        String img;
        String link;
    }

    /** A banner of the category page, shown above the top category item_id. */
    static final class CategoryAd {
        String item_id;
        String img;
        String link_type;
        String link_value;
    }

    static final class Brand {
        String id;
        String name;
        String logo;
        /** Shown among the hot brands of the home page and the search filter. */
        boolean recommend;
    }

    static final class Shop {
        String id;
        String name;
        String logo;
        String rank_icon;
        String province_id;
        String city_id;
        String district_id;
        String lbs_location;
        int collect_num;
        /** Shop rating, sorts the shop list by "credit". */
        int credit;
        /** When the shop opened (Unix seconds); its page shows the years since. */
        long opened;
        /** The customer-service chat group of the shop (Api/Buyer/getNtalkerInfo). */
        String im_group;
        /** Region ids (province, city or district) the shop delivers to; none for everywhere. */
        List<String> delivery_regions;
    }

    /** A shop's own goods category; goods name the leaf they belong to in seller_cat_id. */
    static final class ShopCategory {
        String id;
        String shop_id;
        String name;
        List<ShopCategory> son;
    }

    static final class Option {
        String id;
        String name;
    }

    /** A specification group (e.g. 颜色) with its options. */
    static final class Spec {
        String name;
        List<Option> options;
    }

    /** One option combination: vid is the option ids joined with "_" in spec order. */
    static final class Sku {
        String vid;
        String price;
        int stock;
    }

    static final class Promotion {
        String min_price;
        String max_price;
        /** Unix seconds. */
        long end_time;
    }

    static final class Goods {
        String id;
        String shop_id;
        String cat_id;
        String brand_id;
        String seller_cat_id;
        String name;
        String goods_sn;
        String img;
        List<String> images;
        String desc;
        String template_name;
        String warranty;
        long product_time;
        Map<String, String> attrs;
        String video_file;
        String inspect_file;
        int sales;
        int collect_num;
        boolean off_sale;
        List<Spec> specs;
        List<Sku> skus;
        Promotion activity;
    }

    static final class CommentReply {
        /** "0" marks the shop's reply. */
        String user_id;
        String content;
    }

    static final class Comment {
        String id;
        String goods_id;
        String user_name;
        String user_img;
        int rank;
        String content;
        List<String> images;
        long created;
        List<CommentReply> reply;
        /** The order the buyer evaluated (Api/Goods/setGoodsComment); addition is the later added text. */
        String order_id;
        String addition;
    }

    static final class News {
        String id;
        String title;
        String image;
        String content;
        long updated;
    }

    static final class Coupon {
        String id;
        /** "0" for a platform coupon. */
        String shop_id;
        /** "1" an amount off, "2" a discount (coupon_sale 95 = 9.5折). */
        String coupon_type;
        String coupon_sale;
        String coupon_limit;
        /** "5" all goods, "6" chosen categories (platform); "1" the shop's goods. */
        String user_type;
        /** For "6" (and "2"): the categories it may be used in. */
        List<String> cat_ids;
        long start_time;
        long end_time;
        int total;
        int received;
    }

    static final class CartLine {
        int id;
        String goods_id;
        String sku_id;
        int num;
    }

    static final class OrderLine {
        String goods_id;
        String sku_id;
        int num;
        String price;
    }

    static final class Order {
        String id;
        String user_id;
        String shop_id;
        /**
         * waitPay, waitSend, waitRecv, waitComment, afterSale or done; closed when cancelled,
         * refunded when wholly refunded. While afterSale, before_sale keeps the status to go back to.
         */
        String status;
        long created;
        List<OrderLine> goods;
        /** The delivery address as it was when the order was submitted. */
        Address address;
        String remark;
        /** The coupon used, or null; discount is what it took off. */
        String coupon_id;
        String discount;
        String shipping_fee;
        /** What the buyer pays: goods + shipping - discount. */
        String total;
        /** The payment way once paid: a key of Api/Buyer/getPayment or "balance"; else null. */
        String pay_type;
        /** Unix seconds, 0 until it happens. */
        long pay_time;
        long ship_time;
        long recv_time;
        String shipping_name;
        String shipping_no;
        String before_sale;
        String cancel_reason;
        /** Unix seconds: when it was cancelled or refunded, and when the buyer last reminded the seller to ship. */
        long close_time;
        long remind_time;
        /** The carrier's trace between shipping and receipt. */
        List<Trace> traces;
        /** The payment number of the orders submitted together (Api/Goods/submitOrder answers it as
         *  order_sn); Api/Goods/pay and the other payment paths take it or an order's own id. */
        String pay_sn;
        /** Credits spent on it and the money they took off (ext_info use_credits_num). */
        int credits_used;
        String credit_amount;
        /** The offline transfer the buyer reported for it (Api/Goods/saveRemitInfo), else null. */
        Remit remit;
    }

    /** An offline bank transfer: status "1" waits for the mall's check, "2" failed (remark says why), "3" confirmed. */
    static final class Remit {
        String remit_trade_id;
        /** The receipt pictures' paths, comma separated. */
        String remit_img;
        /** "1" with a company invoice (paid to the company account), "0" without. */
        String is_invoice;
        String status;
        String remark;
        /** Unix seconds. */
        long created;
    }

    /** The mall's checkout settings (seed key "checkout"). */
    static final class Checkout {
        /** Shipping of one shop's part of an order unless its goods' templates (template_name) make it free. */
        String shipping_fee;
        /** Money one credit is worth, e.g. "0.01". */
        String credits_rate;
        /** The share (percent) of a shop's subtotal that credits may pay. */
        int credits_max_percent;
        /** Orders above this amount may not be paid online (Alipay, WeChat, UnionPay); "0" no limit. */
        String large_amount;
        /** The payment ways by the keys of Api/Buyer/getPayment (alipay, wxpay, unionpay, remit). */
        Map<String, PayWay> payments;
        /** The accounts transfers go to: the company's (with an invoice) and the personal one. */
        Map<String, String> remit_account;
    }

    /** One payment way; status "1" switched on. */
    static final class PayWay {
        String status;
        String app_id;
        String mch_id;
        String key;
        String private_key;
        String notify_url;
    }

    /** One entry of a logistics trace. */
    static final class Trace {
        long time;
        String context;
    }

    /**
     * An after-sale request (Api/Buyer/setOrderRefund): line is the 1-based order line
     * (order_products_id), 0 for the whole order; type "1" refund only, "2" return and refund;
     * status as OrderGuide.getStatusString ("0" pending ... "5" done, "9" closed by the buyer).
     */
    static final class Refund {
        String id;
        String refund_sn;
        String order_id;
        int line;
        String type;
        String status;
        String money;
        int num;
        String content;
        String remark;
        List<String> images;
        String audit_reason;
        long created;
        long updated;
        String logistics_name;
        String logistics_number;
        long logistics_time;
    }

    /** One delivery of an order shipped in parts; client_status "1" once the buyer confirmed it with a receipt picture. */
    static final class Partial {
        String order_id;
        String invoice_no;
        String postscript;
        long created;
        List<OrderLine> goods;
        String client_status;
        String receipt_img;
        long client_time;
    }

    /** A delivery address; region fields hold region ids. flag 1 marks the default one. */
    static final class Address {
        String id;
        String name;
        String mobile;
        String zipcode;
        String province;
        String city;
        String district;
        String town;
        String vill;
        String address;
        int flag;
    }

    /** A kind of account withdrawals are paid to (支付宝, 微信, 银行卡). */
    static final class WithdrawAccountType {
        String id;
        String name;
    }

    /** An account of the user's that withdrawals are paid to. */
    static final class WithdrawAccount {
        String id;
        String user_id;
        String type_id;
        String account;
        String account_name;
    }

    /**
     * A withdrawal request with the account it pays to as it was when applied for. status:
     * waitaudit, refused, waitremit, fail (payment went wrong), done or cancel. Its money is frozen
     * while waitaudit, waitremit or fail; a refusal gives it back at once.
     */
    static final class Withdrawal {
        String id;
        String withdraw_sn;
        String user_id;
        String money;
        String account_type;
        String account;
        String account_name;
        String status;
        String audit_reason;
        String transaction_id;
        /** Unix seconds, 0 until it happens. */
        long created;
        long audit_time;
        long pay_time;
        long success_time;
        long cancel_time;
    }

    /**
     * A request to top up the balance: type_name alipay, wxpay or remit (bank transfer); status "0"
     * waiting for the money, "1" transferred (proof sent), "2" abnormal, "3" confirmed and credited.
     */
    static final class Recharge {
        String recharge_sn;
        String user_id;
        String money;
        String type_name;
        String status;
        /** The transfer reported for it (Api/Goods/saveRemitInfo), else null; status follows its status. */
        Remit remit;
        /** Unix seconds. */
        long created;
    }

    /** One change of the balance: amount is signed ("-12.00" a payment), type names it (e.g. 充值). */
    static final class MoneyLog {
        String type;
        String amount;
        String note;
        /** Unix seconds. */
        long time;
    }

    static final class User {
        String id;
        String user_name;
        String mobile_phone;
        String password;
        String pay_password;
        String nickname;
        String realname;
        /** ServerFiled.MAN "0", WOMAN "1", NEUTRAL "2". */
        String sex;
        String birthday;
        String address;
        String avatar;
        String rank_icon;
        String money;
        String frozen_money;
        int credits;
        String is_admin;
        /** "1" an active member who may buy; "0" disabled. */
        String status;
        /** "0" none, "1" applied, "2" a distributor (Api/Buyer/isSeller). */
        String seller_status;
        List<String> coupons;
        List<String> favorite_goods;
        List<String> favorite_shops;
        List<CartLine> cart;
        List<Address> addresses;
        List<MoneyLog> money_logs;
        /** The line of the last "buy now" (addCartAction with type buyNow); not in the cart. */
        CartLine buy_now;
        /** The cart lines (with the quantities then) the last Api/Goods/settlementCart chose to order. */
        List<CartLine> settled;
        String registration_id;
        /** Third-party sign-ins bound to the account, each "union_type:openid" (Api/Public/callback). */
        List<String> unions;
    }

    /** A complaint against the seller of an order (MineApi). */
    static final class Complaint {
        String id;
        String user_id;
        String order_id;
        String shop_id;
        String content;
        List<String> img;
        /** "1" awaits the seller's appeal, "2" appealed, "3" withdrawn by the buyer, "4" with the platform, "5" decided. */
        String status;
        /** The decision once decided: "1" upheld, "2" rejected; otherwise "0". */
        String is_resolve;
        String remark;
        long created;
        long updated;
        /** The seller's appeal, null until the seller answers. */
        SellerReply seller_reply;
    }

    static final class SellerReply {
        String content;
        List<String> img;
        long updated;
    }

    /** Feedback to the platform; reply stays null until the platform answers. */
    static final class Feedback {
        String id;
        String user_id;
        String content;
        List<String> img;
        long created;
        FeedbackReply reply;
    }

    static final class FeedbackReply {
        String content;
        long created;
    }

    /** A system message (站内信) to one user. */
    static final class Letter {
        String id;
        String user_id;
        String letter_name;
        String content;
        long created;
        boolean read;
    }

    /** One change of a user's points: type "1" earned, "2" spent; credits is the positive amount. */
    static final class PointLog {
        String user_id;
        String desc;
        String type;
        int credits;
        long created;
    }

    /** A member upgrade application, reviewed by an administrator. */
    static final class Upgrade {
        String id;
        String user_id;
        String store_name;
        String people;
        String mobile;
        String address;
        String province;
        String city;
        String district;
        String location;
        /** The level asked for: "2" wholesaler, "3" agent, "4" member. */
        String types;
        String img;
        /** "3" awaits review, "1" approved, "2" refused. */
        String is_dealer;
        String remarks;
        /** The level granted on approval, otherwise "". */
        String grade;
        long created;
    }

    /** A section of the merchant settling form with its input items. */
    static final class JoinSection {
        String level;
        String name;
        List<JoinItem> son;
    }

    /** input_type as SettledDataActivity builds its rows (select, region, mobile, imageUpload ...). */
    static final class JoinItem {
        String id;
        String name;
        String input_type;
        String input_content;
    }

    /** A merchant settling application: the form's values by item id; status "1" awaits review. */
    static final class JoinApplication {
        String id;
        String user_id;
        Map<String, String> values;
        String status;
        long created;
    }

    /** The seed file as a whole. */
    static final class Seed {
        Mall mall;
        List<Region> regions;
        List<Category> categories;
        List<IndexAd> index_ads;
        List<CategoryAd> category_ads;
        List<Brand> brands;
        List<Shop> shops;
        List<ShopCategory> shop_categories;
        List<Goods> goods;
        List<Comment> comments;
        List<News> news;
        List<Coupon> coupons;
        List<User> users;
        List<Order> orders;
        List<WithdrawAccountType> withdraw_account_types;
        List<WithdrawAccount> withdraw_accounts;
        List<Withdrawal> withdrawals;
        List<Recharge> recharges;
        List<Refund> refunds;
        List<Partial> partials;
        Checkout checkout;
        List<Complaint> complaints;
        List<Feedback> feedbacks;
        List<Letter> letters;
        List<PointLog> point_logs;
        List<Upgrade> upgrades;
        List<JoinSection> join_seller_items;
        List<JoinApplication> join_applications;
    }

    // ---------------------------------------------------------------- state

    final Mall mall;
    final List<Region> regions;
    final List<Category> categories;
    final List<IndexAd> indexAds;
    final List<CategoryAd> categoryAds;
    final List<Brand> brands;
    final List<Shop> shops;
    final List<ShopCategory> shopCategories;
    final List<Goods> goods;
    final List<Comment> comments;
    final List<News> news;
    final List<Coupon> coupons;
    final List<User> users;
    final List<Order> orders;
    final List<WithdrawAccountType> withdrawAccountTypes;
    final List<WithdrawAccount> withdrawAccounts;
    final List<Withdrawal> withdrawals;
    final List<Recharge> recharges;
    final List<Refund> refunds;
    final List<Partial> partials;
    final Checkout checkout;
    final List<Complaint> complaints;
    final List<Feedback> feedbacks;
    final List<Letter> letters;
    final List<PointLog> pointLogs;
    final List<Upgrade> upgrades;
    final List<JoinSection> joinSellerItems;
    final List<JoinApplication> joinApplications;

    /** Login token -> user id. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Phone -> when its SMS code was checked (Unix seconds). */
    private final Map<String, Long> verifiedPhones = new HashMap<>();
    /** Phone -> the SMS code it was checked with. */
    private final Map<String, String> verifiedCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextCartId;
    private int nextUserId;
    private int nextAddressId;
    /** Uploaded files by path. */
    final Map<String, byte[]> uploads = new HashMap<>();

    private static final class SmsCode {
        final String code;
        final long sentAt;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private MallData(Seed seed) {
        mall = seed.mall == null ? new Mall() : seed.mall;
        regions = orEmpty(seed.regions);
        categories = orEmpty(seed.categories);
        indexAds = orEmpty(seed.index_ads);
        categoryAds = orEmpty(seed.category_ads);
        brands = orEmpty(seed.brands);
        shops = orEmpty(seed.shops);
        shopCategories = orEmpty(seed.shop_categories);
        goods = orEmpty(seed.goods);
        comments = orEmpty(seed.comments);
        news = orEmpty(seed.news);
        coupons = orEmpty(seed.coupons);
        users = orEmpty(seed.users);
        orders = orEmpty(seed.orders);
        withdrawAccountTypes = orEmpty(seed.withdraw_account_types);
        withdrawAccounts = orEmpty(seed.withdraw_accounts);
        withdrawals = orEmpty(seed.withdrawals);
        recharges = orEmpty(seed.recharges);
        refunds = orEmpty(seed.refunds);
        partials = orEmpty(seed.partials);
        checkout = seed.checkout == null ? new Checkout() : seed.checkout;
        complaints = orEmpty(seed.complaints);
        feedbacks = orEmpty(seed.feedbacks);
        letters = orEmpty(seed.letters);
        pointLogs = orEmpty(seed.point_logs);
        upgrades = orEmpty(seed.upgrades);
        joinSellerItems = orEmpty(seed.join_seller_items);
        joinApplications = orEmpty(seed.join_applications);
        linkRegions(regions, "0");
        linkCategories(categories, null);
        for (Goods item : goods) {
            if (item.images == null) item.images = new ArrayList<>();
            if (item.specs == null) item.specs = new ArrayList<>();
            if (item.skus == null) item.skus = new ArrayList<>();
        }
        for (User user : users) {
            if (user.coupons == null) user.coupons = new ArrayList<>();
            if (user.favorite_goods == null) user.favorite_goods = new ArrayList<>();
            if (user.favorite_shops == null) user.favorite_shops = new ArrayList<>();
            if (user.cart == null) user.cart = new ArrayList<>();
            if (user.addresses == null) user.addresses = new ArrayList<>();
            if (user.money_logs == null) user.money_logs = new ArrayList<>();
            if (user.unions == null) user.unions = new ArrayList<>();
            for (Address address : user.addresses) {
                nextAddressId = Math.max(nextAddressId, Integer.parseInt(address.id));
            }
            for (CartLine line : user.cart) {
                nextCartId = Math.max(nextCartId, line.id);
            }
            nextUserId = Math.max(nextUserId, Integer.parseInt(user.id));
        }
    }

    /**
     * Reads the seed (JSON, UTF-8) into a fresh state.
     */
    static MallData load(Reader seed) {
        return new MallData(new Gson().fromJson(seed, Seed.class));
    }

    /**
     * Reads the seed from the class path resource mallserver/seed.json.
     */
    static MallData loadDefault() {
        InputStream in = MallData.class.getClassLoader().getResourceAsStream("mallserver/seed.json");
        if (in == null) {
            throw new IllegalStateException("mallserver/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read mallserver/seed.json", e);
        }
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private static void linkRegions(List<Region> level, String parentId) {
        if (level == null) return;
        for (Region region : level) {
            region.parentId = parentId;
            linkRegions(region.son, region.id);
        }
    }

    private static void linkCategories(List<Category> level, Category parent) {
        if (level == null) return;
        for (Category category : level) {
            category.parent = parent;
            linkCategories(category.son, category);
        }
    }

    /**
     * The server's own clock in Unix seconds. It reads the real time through java.time, so it
     * stays right even where the test runtime fakes System.currentTimeMillis for the app.
     */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    // ---------------------------------------------------------------- lookups

    static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = (page - 1) * pageSize;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    Shop shop(String id) {
        for (Shop shop : shops) if (shop.id.equals(id)) return shop;
        return null;
    }

    Goods goods(String id) {
        for (Goods item : goods) if (item.id.equals(id)) return item;
        return null;
    }

    Brand brand(String id) {
        for (Brand brand : brands) if (brand.id.equals(id)) return brand;
        return null;
    }

    Coupon coupon(String id) {
        for (Coupon coupon : coupons) if (coupon.id.equals(id)) return coupon;
        return null;
    }

    News news(String id) {
        for (News item : news) if (item.id.equals(id)) return item;
        return null;
    }

    Category category(String id) {
        return findCategory(categories, id);
    }

    private static Category findCategory(List<Category> level, String id) {
        if (level == null) return null;
        for (Category category : level) {
            if (category.id.equals(id)) return category;
            Category found = findCategory(category.son, id);
            if (found != null) return found;
        }
        return null;
    }

    /** True when the category catId is ancestorId or lies below it. */
    boolean categoryWithin(String catId, String ancestorId) {
        for (Category c = category(catId); c != null; c = c.parent) {
            if (c.id.equals(ancestorId)) return true;
        }
        return false;
    }

    static Category topCategory(Category category) {
        Category top = category;
        while (top != null && top.parent != null) top = top.parent;
        return top;
    }

    User userById(String id) {
        for (User user : users) if (user.id.equals(id)) return user;
        return null;
    }

    /** The user whose user name or phone is account. */
    User userByAccount(String account) {
        for (User user : users) {
            if (account.equals(user.user_name) || account.equals(user.mobile_phone)) return user;
        }
        return null;
    }

    List<Goods> goodsOfShop(String shopId) {
        List<Goods> list = new ArrayList<>();
        for (Goods item : goods) if (item.shop_id.equals(shopId) && !item.off_sale) list.add(item);
        return list;
    }

    /** Sales of all the shop's goods. */
    int shopSales(String shopId) {
        int sum = 0;
        for (Goods item : goodsOfShop(shopId)) sum += item.sales;
        return sum;
    }

    /** The names of the top categories the shop's goods belong to, e.g. "水果,茶叶". */
    String shopCategoryNames(String shopId) {
        List<String> names = new ArrayList<>();
        for (Goods item : goodsOfShop(shopId)) {
            Category top = topCategory(category(item.cat_id));
            if (top != null && !names.contains(top.name)) names.add(top.name);
        }
        return String.join(",", names);
    }

    /** True when the shop lies in the region (province, city or district). */
    static boolean shopIn(Shop shop, String regionId) {
        return regionId.equals(shop.province_id) || regionId.equals(shop.city_id) || regionId.equals(shop.district_id);
    }

    List<Comment> commentsOf(String goodsId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) if (comment.goods_id.equals(goodsId)) list.add(comment);
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    // ---------------------------------------------------------------- goods prices and specs

    Sku sku(Goods item, String vid) {
        if (item.skus == null) return null;
        for (Sku sku : item.skus) if (sku.vid.equals(vid)) return sku;
        return null;
    }

    /** The goods' first specification combination, used where the app sends none. */
    static Sku defaultSku(Goods item) {
        return item.skus == null || item.skus.isEmpty() ? null : item.skus.get(0);
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text == null || text.trim().isEmpty() ? "0" : text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal minPrice(Goods item) {
        BigDecimal min = null;
        for (Sku sku : item.skus) {
            BigDecimal price = money(sku.price);
            if (min == null || price.compareTo(min) < 0) min = price;
        }
        return min == null ? BigDecimal.ZERO : min;
    }

    static BigDecimal maxPrice(Goods item) {
        BigDecimal max = BigDecimal.ZERO;
        for (Sku sku : item.skus) max = max.max(money(sku.price));
        return max;
    }

    static int stock(Goods item) {
        int sum = 0;
        for (Sku sku : item.skus) sum += sku.stock;
        return sum;
    }

    /** "颜色:白色 尺码:L" for the vid "901_912". */
    static String pvname(Goods item, String vid) {
        StringBuilder text = new StringBuilder();
        String[] ids = vid.split("_");
        for (Spec spec : item.specs) {
            for (Option option : spec.options) {
                for (String id : ids) {
                    if (option.id.equals(id)) {
                        if (text.length() > 0) text.append(' ');
                        text.append(spec.name).append(':').append(option.name);
                    }
                }
            }
        }
        return text.toString();
    }

    /** The goods' promotion while it runs, otherwise null. */
    static Promotion runningPromotion(Goods item) {
        return item.activity != null && item.activity.end_time > now() ? item.activity : null;
    }

    // ---------------------------------------------------------------- coupons

    /** "1" claimable, "2" all claimed, "3" expired (see CouponAreaListCell). */
    static String couponStatus(Coupon coupon) {
        if (coupon.end_time <= now()) return "3";
        if (coupon.received >= coupon.total) return "2";
        return "1";
    }

    static String couponTypeName(Coupon coupon) {
        return "2".equals(coupon.coupon_type) ? "折扣券" : "满减券";
    }

    static String userTypeName(Coupon coupon) {
        if ("5".equals(coupon.user_type)) return "全网通用";
        if ("6".equals(coupon.user_type)) return "指定分类可用";
        return "本店商品可用";
    }

    static boolean hasCoupon(User user, Coupon coupon) {
        return user != null && user.coupons.contains(coupon.id);
    }

    // ---------------------------------------------------------------- logins

    /**
     * Logs the user in with a new token; tokens of earlier logins stop working, as on a server
     * that keeps one login per account.
     */
    String login(User user) {
        Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().equals(user.id)) it.remove();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    /** The user a token belongs to, or null. */
    User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    User addUser(String userName, String phone, String password) {
        User user = new User();
        user.id = String.valueOf(++nextUserId);
        user.user_name = userName;
        user.mobile_phone = phone;
        user.password = password;
        user.pay_password = "";
        user.nickname = "";
        user.realname = "";
        user.sex = "2";
        user.birthday = "0";
        user.address = "";
        user.avatar = "";
        user.rank_icon = "";
        user.money = "0.00";
        user.frozen_money = "0.00";
        user.is_admin = "0";
        user.status = "1";
        user.seller_status = "0";
        user.coupons = new ArrayList<>();
        user.favorite_goods = new ArrayList<>();
        user.favorite_shops = new ArrayList<>();
        user.cart = new ArrayList<>();
        user.addresses = new ArrayList<>();
        user.money_logs = new ArrayList<>();
        user.unions = new ArrayList<>();
        users.add(user);
        return user;
    }

    /** Keeps an uploaded file and answers its path, e.g. "uploads/3f2a....jpg". */
    String addUpload(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        String path = "uploads/" + UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : fileName.substring(dot));
        uploads.put(path, bytes);
        return path;
    }

    int newAddressId() {
        return ++nextAddressId;
    }

    /** The user's default address (flag 1), else the first one, else null. */
    static Address defaultAddress(User user) {
        for (Address address : user.addresses) if (address.flag == 1) return address;
        return user.addresses.isEmpty() ? null : user.addresses.get(0);
    }

    /** "北京 北京市 朝阳区" for the address's region ids. */
    String regionNames(Address address) {
        List<String> names = new ArrayList<>();
        for (String id : new String[]{address.province, address.city, address.district}) {
            Region region = region(id);
            if (region != null) names.add(region.name);
        }
        return String.join(" ", names);
    }

    Region region(String id) {
        return id == null ? null : findRegion(regions, id);
    }

    private static Region findRegion(List<Region> level, String id) {
        if (level == null) return null;
        for (Region region : level) {
            if (region.id.equals(id)) return region;
            Region found = findRegion(region.son, id);
            if (found != null) return found;
        }
        return null;
    }

    /** Changes the user's balance by amount (negative to pay) and records it. */
    static void changeMoney(User user, BigDecimal amount, String type, String note) {
        user.money = money(money(user.money).add(amount));
        MoneyLog log = new MoneyLog();
        log.type = type;
        log.amount = money(amount);
        log.note = note;
        log.time = now();
        user.money_logs.add(log);
    }

    /** A new order number: the date and a running number, e.g. "202612150001". */
    String newOrderId() {
        String day = java.time.LocalDate.now().toString().replace("-", "");
        int n = 1;
        for (Order order : orders) if (order.id.startsWith(day)) n++;
        return day + String.format("%04d", n);
    }

    Refund refund(String id) {
        for (Refund refund : refunds) if (refund.id.equals(id) || refund.refund_sn.equals(id)) return refund;
        return null;
    }

    String newRefundId() {
        int max = 0;
        for (Refund refund : refunds) max = Math.max(max, Integer.parseInt(refund.id));
        return String.valueOf(max + 1);
    }

    List<Partial> partialsOf(String orderId) {
        List<Partial> list = new ArrayList<>();
        for (Partial partial : partials) if (partial.order_id.equals(orderId)) list.add(partial);
        return list;
    }

    Order order(String id) {
        for (Order order : orders) if (order.id.equals(id)) return order;
        return null;
    }

    int newCartLineId() {
        return ++nextCartId;
    }

    // ---------------------------------------------------------------- SMS codes

    /**
     * Seconds until another code may be sent to the phone; 0 when one may be sent now.
     */
    long smsWait(String phone) {
        SmsCode sent = smsCodes.get(phone);
        return sent == null ? 0 : Math.max(0, sent.sentAt + SMS_RESEND_SECONDS - now());
    }

    /** Makes and keeps a new 6-digit code for the phone. */
    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, now()));
        return code;
    }

    /** The phone's code while it is valid, otherwise null. */
    String smsCode(String phone) {
        SmsCode sent = smsCodes.get(phone);
        return sent != null && sent.sentAt + SMS_VALID_SECONDS > now() ? sent.code : null;
    }

    /** Checks and uses up the code; a checked phone may register for a while. */
    boolean checkSmsCode(String phone, String code) {
        String valid = smsCode(phone);
        if (valid == null || !valid.equals(code)) return false;
        smsCodes.remove(phone);
        verifiedPhones.put(phone, now());
        verifiedCodes.put(phone, code);
        return true;
    }

    boolean phoneVerified(String phone) {
        Long at = verifiedPhones.get(phone);
        return at != null && at + PHONE_VERIFIED_SECONDS > now();
    }

    /** True when the phone passed checkSmsCode with this very code a short while ago. */
    boolean phoneVerifiedWith(String phone, String code) {
        return phoneVerified(phone) && code.equals(verifiedCodes.get(phone));
    }

    void forgetVerifiedPhone(String phone) {
        verifiedPhones.remove(phone);
        verifiedCodes.remove(phone);
    }

    /** The recharge request with that number, or null. */
    Recharge recharge(String sn) {
        for (Recharge recharge : recharges) if (recharge.recharge_sn.equals(sn)) return recharge;
        return null;
    }

    /** Counts the user's orders by status. */
    Map<String, Integer> orderCounts(User user) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Order order : orders) {
            if (order.user_id.equals(user.id)) {
                Integer count = counts.get(order.status);
                counts.put(order.status, count == null ? 1 : count + 1);
            }
        }
        return counts;
    }
}
