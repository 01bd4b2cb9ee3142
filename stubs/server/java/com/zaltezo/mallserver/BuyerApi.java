package com.zaltezo.mallserver;

import static com.zaltezo.mallserver.Json.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The Api/Buyer/* and Api/Public/* paths: home page, regions, categories, announcements, shops,
 * coupons, login and registration, the user's own data. Keys follow the app's beans in
 * model.remote.bean (named in each method).
 */
final class BuyerApi {

    private final MallData data;
    private final Supplier<String> rootUrl;
    private final Consumer<String> log;

    BuyerApi(MallData data, Supplier<String> rootUrl, Consumer<String> log) {
        this.data = data;
        this.rootUrl = rootUrl;
        this.log = log;
    }

    // ---------------------------------------------------------------- home page and browsing

    /**
     * Api/Buyer/index -> IndexBean: home banners, the latest announcements, the top categories and
     * the recommended brands.
     */
    Reply index(Call call) {
        List<JsonObject> ads = new ArrayList<>();
        for (MallData.IndexAd ad : data.indexAds) {
            ads.add(obj("ads_img", ad.img, "ads_link", ad.link));
        }
        List<JsonObject> announces = new ArrayList<>();
        for (MallData.News item : MallData.page(newestNews(), 1, MallData.PAGE_SIZE)) {
            announces.add(obj("id", item.id, "title", item.title));
        }
        List<JsonObject> categories = new ArrayList<>();
        for (MallData.Category category : data.categories) {
            categories.add(obj("id", category.id, "name", category.name, "img_url", category.img,
                    "cat_desc", category.desc));
        }
        List<JsonObject> brands = new ArrayList<>();
        for (MallData.Brand brand : data.brands) {
            if (brand.recommend) brands.add(obj("id", brand.id, "name", brand.name, "logo", brand.logo));
        }
        return Reply.ok(obj("ads", ads, "announces", announces, "categories", categories, "brands", brands));
    }

    /**
     * Api/Buyer/getRegions -> RegionListBean: data is the province > city > district tree.
     */
    Reply regions(Call call) {
        return Reply.ok(regionTree(data.regions));
    }

    private JsonArray regionTree(List<MallData.Region> level) {
        JsonArray array = new JsonArray();
        for (MallData.Region region : level) {
            array.add(obj("id", region.id, "parentId", region.parentId, "regionName", region.name,
                    "son", region.son == null || region.son.isEmpty() ? null : regionTree(region.son)));
        }
        return array;
    }

    /**
     * Api/Buyer/getCategoryList -> CategoryListBean: the category tree (parentList > sonList >
     * sonList) and one banner per top category (ads, item_id = top category id).
     */
    Reply categoryList(Call call) {
        List<JsonObject> ads = new ArrayList<>();
        for (MallData.CategoryAd ad : data.categoryAds) {
            ads.add(obj("item_id", ad.item_id, "ads_img", ad.img, "link_type", ad.link_type,
                    "link_value", ad.link_value));
        }
        return Reply.ok(obj("parentList", categoryTree(data.categories), "ads", ads));
    }

    private JsonArray categoryTree(List<MallData.Category> level) {
        JsonArray array = new JsonArray();
        for (MallData.Category category : level) {
            array.add(obj("id", category.id, "name", category.name, "imgUrl", category.img,
                    "sonList", category.son == null ? new JsonArray() : categoryTree(category.son)));
        }
        return array;
    }

    private List<MallData.News> newestNews() {
        List<MallData.News> list = new ArrayList<>(data.news);
        list.sort((a, b) -> Long.compare(b.updated, a.updated));
        return list;
    }

    /**
     * Api/Buyer/getAnnounceList (page) -> NewsListBean: one page of announcements, newest first.
     */
    Reply announceList(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (MallData.News item : MallData.page(newestNews(), call.page(), call.pageSize())) {
            list.add(obj("id", item.id, "title", item.title, "image", item.image,
                    "updated", String.valueOf(item.updated)));
        }
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/getAnnounceInfo (id) -> NewsDetailBean.
     */
    Reply announceInfo(Call call) {
        MallData.News item = data.news(call.text("id"));
        if (item == null) return Reply.fail("公告不存在");
        return Reply.ok(obj("id", item.id, "title", item.title, "content", item.content,
                "updated", String.valueOf(item.updated)));
    }

    // ---------------------------------------------------------------- shops and coupons

    /**
     * Api/Buyer/getShopList (city_id, province_id, name, orderby, page) -> SellerListBean and
     * ShopListBean: the shops in the region (city_id, else province_id; a shop matches by its
     * province, city or district), whose name holds name, sorted by orderby (collectDesc,
     * saleDesc, creditAsc, creditDesc; otherwise by id), one page.
     */
    Reply shopList(Call call) {
        List<MallData.Shop> shops = new ArrayList<>();
        String region = call.has("city_id") ? call.text("city_id") : call.text("province_id");
        for (MallData.Shop shop : data.shops) {
            if (!region.isEmpty() && !MallData.shopIn(shop, region)) continue;
            if (call.has("name") && !shop.name.contains(call.text("name"))) continue;
            shops.add(shop);
        }
        Comparator<MallData.Shop> order;
        switch (call.text("orderby")) {
            case "collectDesc":
                order = Comparator.comparingInt((MallData.Shop s) -> s.collect_num).reversed();
                break;
            case "saleDesc":
                order = Comparator.comparingInt((MallData.Shop s) -> data.shopSales(s.id)).reversed();
                break;
            case "creditAsc":
                order = Comparator.comparingInt((MallData.Shop s) -> s.credit);
                break;
            case "creditDesc":
                order = Comparator.comparingInt((MallData.Shop s) -> s.credit).reversed();
                break;
            default:
                order = Comparator.comparingInt((MallData.Shop s) -> Integer.parseInt(s.id));
        }
        shops.sort(order);
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Shop shop : MallData.page(shops, call.page(), call.pageSize())) {
            list.add(obj("id", shop.id, "name", shop.name, "logo", shop.logo, "icon", shop.rank_icon,
                    "goods_count", String.valueOf(data.goodsOfShop(shop.id).size()),
                    "cat_names", data.shopCategoryNames(shop.id), "lbs_location", shop.lbs_location,
                    "collect_num", String.valueOf(shop.collect_num),
                    "sale_num", String.valueOf(data.shopSales(shop.id))));
        }
        return Reply.ok(obj("list", list));
    }

    /** A coupon as BidListBean.ListBean and SellerCouponBean.ListBean read it. */
    private JsonObject coupon(MallData.Coupon coupon, MallData.User user) {
        MallData.Shop shop = data.shop(coupon.shop_id);
        return obj("id", coupon.id, "coupon_type", coupon.coupon_type, "coupon_type_name", MallData.couponTypeName(coupon),
                "coupon_sale", coupon.coupon_sale, "coupon_limit", coupon.coupon_limit,
                "start_time", String.valueOf(coupon.start_time), "end_time", String.valueOf(coupon.end_time),
                "user_type", coupon.user_type, "user_type_name", MallData.userTypeName(coupon),
                "status", MallData.couponStatus(coupon), "is_receiver", MallData.hasCoupon(user, coupon) ? 1 : 0,
                "shop_name", shop == null ? "" : shop.name);
    }

    /**
     * Api/Buyer/getPaltformCouponList (type) -> BidListBean: the platform's coupons of coupon type
     * type ("1" amount off, "2" discount; all when not sent), with the user's claim state.
     */
    Reply platformCouponList(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Coupon coupon : data.coupons) {
            if (!"0".equals(coupon.shop_id)) continue;
            if (call.has("type") && !call.text("type").equals(coupon.coupon_type)) continue;
            list.add(coupon(coupon, call.user));
        }
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/getSellerCouponList (seller_id, city_id, province_id, page) -> BidListBean and
     * SellerCouponBean: the coupons of one shop (seller_id) or of the shops in the region, one page.
     */
    Reply sellerCouponList(Call call) {
        String region = call.has("city_id") ? call.text("city_id") : call.text("province_id");
        List<MallData.Coupon> coupons = new ArrayList<>();
        for (MallData.Coupon coupon : data.coupons) {
            MallData.Shop shop = data.shop(coupon.shop_id);
            if (shop == null) continue;
            if (call.has("seller_id")) {
                if (!shop.id.equals(call.text("seller_id"))) continue;
            } else if (!region.isEmpty() && !MallData.shopIn(shop, region)) {
                continue;
            }
            coupons.add(coupon);
        }
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Coupon coupon : MallData.page(coupons, call.page(), call.pageSize())) {
            list.add(coupon(coupon, call.user));
        }
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/reCoupon (coupon_id) -> BaseBean: the user claims the coupon, once, while it is
     * valid and some are left.
     */
    Reply receiveCoupon(Call call) {
        MallData.Coupon coupon = data.coupon(call.text("coupon_id"));
        if (coupon == null) return Reply.fail("优惠券不存在");
        if (MallData.hasCoupon(call.user, coupon)) return Reply.fail("您已领取过该优惠券");
        switch (MallData.couponStatus(coupon)) {
            case "3":
                return Reply.fail("优惠券已过期");
            case "2":
                return Reply.fail("优惠券已领完");
            default:
                coupon.received++;
                call.user.coupons.add(coupon.id);
                return Reply.ok("领取成功", null);
        }
    }

    // ---------------------------------------------------------------- login and registration

    /**
     * Api/Buyer/login (user_name, password) -> LoginBean: user_name is the user name or phone,
     * password the password or the SMS code last sent to that phone. A login makes a new token
     * and ends the account's earlier one.
     */
    Reply login(Call call) {
        String account = call.text("user_name");
        String password = call.text("password");
        if (account.isEmpty() || password.isEmpty()) return Reply.fail("账号或密码不能为空");
        MallData.User user = data.userByAccount(account);
        if (user == null) return Reply.fail("账号不存在");
        boolean byPassword = password.equals(user.password);
        boolean bySms = !byPassword && user.mobile_phone != null && data.checkSmsCode(user.mobile_phone, password);
        if (!byPassword && !bySms) return Reply.fail("密码错误");
        if ("0".equals(user.status)) return Reply.fail("账号已被禁用");
        String token = data.login(user);
        return Reply.ok("登录成功", obj("id", user.id, "user_name", user.user_name,
                "mobile_phone", user.mobile_phone, "status", user.status, "token", token));
    }

    /**
     * Api/Buyer/checkPhone (phone) -> BaseBean: 200 when the phone is registered already, 100
     * when it is free (register's screens stop on 200, forget's stop on 100).
     */
    Reply checkPhone(Call call) {
        String phone = call.text("phone");
        if (!isPhone(phone)) return Reply.fail("手机号格式不正确");
        for (MallData.User user : data.users) {
            if (phone.equals(user.mobile_phone)) return Reply.ok("该手机号已注册", null);
        }
        return new Reply(Reply.SUCCESS_PENDING, "该手机号未注册", null);
    }

    /**
     * Api/Buyer/sendSmsCode (phone) -> ValidityMessageBean: "sends" a new code (written to the
     * server log, readable by MallServer.getSmsCode) with data "120", the seconds before another may
     * be sent; within those seconds code 100 with the seconds left and no new code.
     */
    Reply sendSmsCode(Call call) {
        String phone = call.text("phone");
        if (!isPhone(phone)) return Reply.fail("手机号格式不正确");
        long wait = data.smsWait(phone);
        if (wait > 0) {
            return new Reply(Reply.SUCCESS_PENDING, "验证码已发送，请" + wait + "秒后再试", Json.of(String.valueOf(wait)));
        }
        String code = data.newSmsCode(phone);
        log.accept("短信验证码 " + phone + ": " + code);
        return Reply.ok("验证码已发送", Json.of(String.valueOf(MallData.SMS_RESEND_SECONDS)));
    }

    /**
     * Api/Buyer/checkSmsCode (phone, code) -> BaseBean: checks (and uses up) the code; the phone
     * may then register.
     */
    Reply checkSmsCode(Call call) {
        if (!data.checkSmsCode(call.text("phone"), call.text("code"))) return Reply.fail("验证码错误或已过期");
        return Reply.ok("验证成功", null);
    }

    /**
     * Api/Buyer/register (user_name, mobile_phone, password, password_redo) -> BaseBean: adds a
     * member for a phone that passed checkSmsCode.
     */
    Reply register(Call call) {
        String userName = call.text("user_name");
        String phone = call.text("mobile_phone");
        String password = call.text("password");
        if (userName.isEmpty()) return Reply.fail("用户名不能为空");
        if (!isPhone(phone)) return Reply.fail("手机号格式不正确");
        if (password.length() < 6 || password.length() > 20) return Reply.fail("密码长度应为6-20位");
        if (!password.equals(call.text("password_redo"))) return Reply.fail("两次输入的密码不一致");
        if (data.userByAccount(userName) != null || data.userByAccount(phone) != null) return Reply.fail("该账号已注册");
        if (!data.phoneVerified(phone)) return Reply.fail("请先验证手机号");
        data.addUser(userName, phone, password);
        data.forgetVerifiedPhone(phone);
        return Reply.ok("注册成功", null);
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    // ---------------------------------------------------------------- the user's own data

    /**
     * Api/Buyer/getMyInfo -> UserBean: the profile, balance (available + frozen), credits and the
     * number of orders per state.
     */
    Reply myInfo(Call call) {
        MallData.User user = call.user;
        Map<String, Integer> counts = data.orderCounts(user);
        BigDecimal total = MallData.money(user.money).add(MallData.money(user.frozen_money));
        return Reply.ok(obj("userImg", user.avatar, "nickName", user.nickname, "realname", user.realname,
                "sex", user.sex, "birthday", user.birthday, "address", user.address,
                "mobilePhone", user.mobile_phone, "rankIcon", user.rank_icon,
                "userTotalMoney", MallData.money(total), "credits", String.valueOf(user.credits),
                "hasPayPassword", user.pay_password == null || user.pay_password.isEmpty() ? "0" : "1",
                "is_admin", user.is_admin,
                "waitPayTotal", count(counts, "waitPay"), "waitSendTotal", count(counts, "waitSend"),
                "waitRecvTotal", count(counts, "waitRecv"), "waitCommentTotal", count(counts, "waitComment"),
                "afterSaleTotal", count(counts, "afterSale")));
    }

    private static String count(Map<String, Integer> counts, String status) {
        Integer count = counts.get(status);
        return String.valueOf(count == null ? 0 : count);
    }

    /**
     * Api/Buyer/isSeller -> IsSellerBean: data is the user's distributor state ("2" a
     * distributor), extra says what it means.
     */
    Reply isSeller(Call call) {
        String state = call.user.seller_status == null ? "0" : call.user.seller_status;
        String message;
        switch (state) {
            case "2":
                message = "您已具备分销资格";
                break;
            case "1":
                message = "分销资格审核中，请耐心等待";
                break;
            default:
                message = "您还不是分销商";
        }
        return Reply.ok(message, Json.of(state));
    }

    /**
     * Api/Public/shareInfo -> ShareInfoBean: the mall's share card; for a logged-in user the link
     * carries the user's id as the invitation code.
     */
    Reply shareInfo(Call call) {
        String url = rootUrl.get() + "index.php/Home/Share/invite" + (call.user == null ? "" : "?code=" + call.user.id);
        String title = call.user == null || call.user.nickname == null || call.user.nickname.isEmpty()
                ? data.mall.name : call.user.nickname + "邀请您逛" + data.mall.name;
        return Reply.ok(obj("title", title, "content", data.mall.slogan, "url", url, "img", data.mall.logo));
    }

    /**
     * Api/Public/receiveJPushRegId (registration_id) -> BaseBean: keeps the push id of the user's
     * device.
     */
    Reply receiveJPushRegId(Call call) {
        if (!call.has("registration_id")) return Reply.fail("registration_id不能为空");
        call.user.registration_id = call.text("registration_id");
        return Reply.ok("保存成功", null);
    }
}
