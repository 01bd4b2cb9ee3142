package com.zaltezo.mallserver;

import static com.zaltezo.mallserver.Json.obj;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The mine tab's lists (MineService and SettledDataService): my coupons, favourites, system
 * messages, points, feedback, complaints against sellers, member upgrade and its review by an
 * administrator, merchant settling. Keys follow the beans named in each method; times are Unix
 * seconds as text. Each user sees and changes only their own records.
 */
final class MineApi {

    /** Pictures one feedback may carry (AddFeedbackActivity lets the user pick 3). */
    private static final int MAX_FEEDBACK_PICTURES = 3;
    /** Days a complaint waits for the seller's appeal before the platform may be asked to step in. */
    private static final long APPEAL_DAYS = 3;

    private final MallData data;

    MineApi(MallData data) {
        this.data = data;
    }

    // ---------------------------------------------------------------- my coupons

    /**
     * Api/Buyer/myCoupon (type unuse, used or expired; page) -> CouponListBean: one page of the
     * user's claimed coupons in that state. A coupon counts as used once one of the user's orders
     * used it, as expired when it ended unused. status "1" unused, "2" used, "3" expired; a
     * discount's coupon_sale is in 折 (95 -> "9.5").
     */
    Reply myCoupon(Call call) {
        String wanted;
        switch (call.text("type")) {
            case "unuse":
                wanted = "1";
                break;
            case "used":
                wanted = "2";
                break;
            case "expired":
                wanted = "3";
                break;
            default:
                return Reply.fail("优惠券类型错误");
        }
        List<MallData.Coupon> coupons = new ArrayList<>();
        for (String id : call.user.coupons) {
            MallData.Coupon coupon = data.coupon(id);
            if (coupon != null && couponState(call.user, coupon).equals(wanted)) coupons.add(coupon);
        }
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Coupon coupon : MallData.page(coupons, call.page(), call.pageSize())) {
            MallData.Shop shop = data.shop(coupon.shop_id);
            String sale = "2".equals(coupon.coupon_type)
                    ? MallData.money(coupon.coupon_sale).movePointLeft(1).stripTrailingZeros().toPlainString()
                    : coupon.coupon_sale;
            list.add(obj("seller_id", coupon.shop_id, "shop_name", shop == null ? "" : shop.name,
                    "user_type", coupon.user_type,
                    "user_type_str", coupon.cat_ids != null ? coupon.cat_ids
                            : shop == null ? Collections.emptyList() : Collections.singletonList(shop.id),
                    "coupon_range", MallData.userTypeName(coupon), "coupon_type", coupon.coupon_type,
                    "coupon_limit", coupon.coupon_limit, "coupon_sale", sale,
                    "start_time", String.valueOf(coupon.start_time), "end_time", String.valueOf(coupon.end_time),
                    "status", wanted));
        }
        return Reply.ok(obj("list", list));
    }

    /** "2" when an order of the user used the coupon, "3" when it ended unused, otherwise "1". */
    private String couponState(MallData.User user, MallData.Coupon coupon) {
        for (MallData.Order order : data.orders) {
            if (order.user_id.equals(user.id) && coupon.id.equals(order.coupon_id)) return "2";
        }
        return coupon.end_time <= MallData.now() ? "3" : "1";
    }

    // ---------------------------------------------------------------- favourites

    /**
     * Api/Buyer/getFavorite (type goods or shops, page, page_size) -> FavouriteGoodsListBean or
     * FavouriteMerchantListBean: one page of the user's favourites, the latest first. Goods:
     * id, seller_id, name, goods_img_url, status_desc, shop_price; shops: id, name, logo, icon,
     * cat_names, area, goods_count.
     */
    Reply favorites(Call call) {
        List<JsonObject> list = new ArrayList<>();
        if ("goods".equals(call.text("type"))) {
            List<String> ids = latestFirst(call.user.favorite_goods);
            for (String id : MallData.page(ids, call.page(), call.pageSize())) {
                MallData.Goods item = data.goods(id);
                if (item == null) continue;
                MallData.Promotion promotion = MallData.runningPromotion(item);
                String price = promotion != null ? promotion.min_price : MallData.money(MallData.minPrice(item));
                list.add(obj("id", item.id, "seller_id", item.shop_id, "name", item.name, "goods_img_url", item.img,
                        "status_desc", item.off_sale ? "已下架" : MallData.stock(item) > 0 ? "在售" : "已售罄",
                        "shop_price", price));
            }
        } else if ("shops".equals(call.text("type"))) {
            List<String> ids = latestFirst(call.user.favorite_shops);
            for (String id : MallData.page(ids, call.page(), call.pageSize())) {
                MallData.Shop shop = data.shop(id);
                if (shop == null) continue;
                list.add(obj("id", shop.id, "name", shop.name, "logo", shop.logo, "icon", shop.rank_icon,
                        "cat_names", data.shopCategoryNames(shop.id), "area", shop.lbs_location,
                        "goods_count", String.valueOf(data.goodsOfShop(shop.id).size())));
            }
        } else {
            return Reply.fail("收藏类型错误");
        }
        return Reply.ok(obj("list", list));
    }

    private static List<String> latestFirst(List<String> ids) {
        List<String> list = new ArrayList<>(ids);
        Collections.reverse(list);
        return list;
    }

    // ---------------------------------------------------------------- system messages

    private List<MallData.Letter> lettersOf(MallData.User user) {
        List<MallData.Letter> list = new ArrayList<>();
        for (MallData.Letter letter : data.letters) if (letter.user_id.equals(user.id)) list.add(letter);
        list.sort(Comparator.comparingLong((MallData.Letter l) -> l.created).reversed());
        return list;
    }

    private MallData.Letter letter(Call call) {
        for (MallData.Letter letter : lettersOf(call.user)) if (letter.id.equals(call.text("id"))) return letter;
        return null;
    }

    /**
     * Api/Buyer/letters (page) -> SystemMessageListBean: data is one page of the user's letters,
     * the newest first, is_read "0" for unread.
     */
    Reply letters(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Letter letter : MallData.page(lettersOf(call.user), call.page(), call.pageSize())) {
            list.add(obj("id", letter.id, "letter_name", letter.letter_name, "content", letter.content,
                    "created", String.valueOf(letter.created), "is_read", letter.read ? "1" : "0"));
        }
        return Reply.ok(Json.arr(list));
    }

    /**
     * Api/Buyer/letterView (id) -> SystemMessageBean: the letter, which is read from now on.
     */
    Reply letterView(Call call) {
        MallData.Letter letter = letter(call);
        if (letter == null) return Reply.fail("站内信不存在");
        letter.read = true;
        return Reply.ok(obj("letter_name", letter.letter_name, "content", letter.content,
                "created", String.valueOf(letter.created)));
    }

    /**
     * Api/Buyer/letterSetAllRead -> BaseBean: marks all the user's letters read.
     */
    Reply letterSetAllRead(Call call) {
        int marked = 0;
        for (MallData.Letter letter : lettersOf(call.user)) {
            if (!letter.read) marked++;
            letter.read = true;
        }
        return Reply.ok(marked == 0 ? "没有未读消息" : "已全部标记为已读", null);
    }

    /**
     * Api/Buyer/letterDel (id) -> BaseBean: deletes the letter.
     */
    Reply letterDel(Call call) {
        MallData.Letter letter = letter(call);
        if (letter == null) return Reply.fail("站内信不存在");
        data.letters.remove(letter);
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- points

    /**
     * Api/Buyer/myPoint -> MyIntegralListBean: totalPoint (the user's credits) and data, the point
     * records, the newest first (type "1" earned, "2" spent; credits positive).
     */
    Reply myPoint(Call call) {
        List<MallData.PointLog> logs = new ArrayList<>();
        for (MallData.PointLog log : data.pointLogs) if (log.user_id.equals(call.user.id)) logs.add(log);
        logs.sort(Comparator.comparingLong((MallData.PointLog l) -> l.created).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (MallData.PointLog log : logs) {
            list.add(obj("desc", log.desc, "type", log.type, "credits", String.valueOf(log.credits),
                    "created", String.valueOf(log.created)));
        }
        return Reply.ok(obj("totalPoint", String.valueOf(call.user.credits), "data", list));
    }

    // ---------------------------------------------------------------- feedback (投诉建议)

    private MallData.Feedback feedback(Call call) {
        for (MallData.Feedback item : data.feedbacks) {
            if (item.user_id.equals(call.user.id) && item.id.equals(call.text("id"))) return item;
        }
        return null;
    }

    /**
     * Api/Buyer/getComplainList (page) -> CoupleBackListBean: one page of the user's feedback,
     * the newest first; status "1" once the platform replied.
     */
    Reply feedbackList(Call call) {
        List<MallData.Feedback> mine = new ArrayList<>();
        for (MallData.Feedback item : data.feedbacks) if (item.user_id.equals(call.user.id)) mine.add(item);
        mine.sort(Comparator.comparingLong((MallData.Feedback f) -> f.created).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Feedback item : MallData.page(mine, call.page(), call.pageSize())) {
            list.add(obj("id", item.id, "content", item.content, "created", String.valueOf(item.created),
                    "status", item.reply == null ? "0" : "1"));
        }
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/getComplainInfo (id) -> FeedbackDetailBean: the feedback with its pictures and,
     * once answered, the platform's reply.
     */
    Reply feedbackInfo(Call call) {
        MallData.Feedback item = feedback(call);
        if (item == null) return Reply.fail("反馈不存在");
        return Reply.ok(obj("content", item.content, "img", item.img, "created", String.valueOf(item.created),
                "status", item.reply == null ? "0" : "1",
                "reply", item.reply == null ? null
                        : obj("content", item.reply.content, "created", String.valueOf(item.reply.created))));
    }

    /**
     * Api/Buyer/addComplain (multipart: content, ext, num, img0 ... img{num-1}) -> BaseBean: files
     * a feedback with up to 3 pictures.
     */
    Reply addFeedback(Call call) {
        String content = call.text("content");
        if (content.isEmpty()) return Reply.fail("请填写反馈信息");
        if (content.length() > 500) return Reply.fail("反馈内容不能超过500字");
        List<String> pictures = pictures(call);
        if (pictures == null) return Reply.fail("图片上传失败");
        if (pictures.size() > MAX_FEEDBACK_PICTURES) return Reply.fail("最多上传" + MAX_FEEDBACK_PICTURES + "张图片");
        MallData.Feedback item = new MallData.Feedback();
        item.id = newId(data.feedbacks, f -> f.id);
        item.user_id = call.user.id;
        item.content = content;
        item.img = pictures;
        item.created = MallData.now();
        data.feedbacks.add(item);
        return Reply.ok("提交成功，感谢您的反馈", null);
    }

    /**
     * Api/Buyer/delComplain (id) -> BaseBean: deletes the user's feedback.
     */
    Reply delFeedback(Call call) {
        MallData.Feedback item = feedback(call);
        if (item == null) return Reply.fail("反馈不存在");
        data.feedbacks.remove(item);
        return Reply.ok("删除成功", null);
    }

    // ---------------------------------------------------------------- complaints against sellers

    private MallData.Complaint complaint(Call call) {
        for (MallData.Complaint item : data.complaints) {
            if (item.user_id.equals(call.user.id) && item.id.equals(call.text("id"))) return item;
        }
        return null;
    }

    /**
     * The platform may be asked to step in while the complaint is open, once the seller appealed
     * or let APPEAL_DAYS pass without an answer.
     */
    private static boolean platformMayStepIn(MallData.Complaint item) {
        boolean open = "1".equals(item.status) || "2".equals(item.status);
        return open && (item.seller_reply != null || item.created + APPEAL_DAYS * 86400 <= MallData.now());
    }

    /**
     * Api/Buyer/getComplainSellerList (type, page) -> ComplaintRightsListBean: one page of the
     * user's complaints, the newest first, for the tab type: "1" awaiting the seller's appeal
     * (status 1), "2" appealed (2), "3" with the platform (4), "4" ended (3 withdrawn, 5 decided).
     */
    Reply complaintList(Call call) {
        List<String> states;
        switch (call.text("type")) {
            case "1":
                states = Collections.singletonList("1");
                break;
            case "2":
                states = Collections.singletonList("2");
                break;
            case "3":
                states = Collections.singletonList("4");
                break;
            case "4":
                states = Arrays.asList("3", "5");
                break;
            default:
                return Reply.fail("投诉类型错误");
        }
        List<MallData.Complaint> mine = new ArrayList<>();
        for (MallData.Complaint item : data.complaints) {
            if (item.user_id.equals(call.user.id) && states.contains(item.status)) mine.add(item);
        }
        mine.sort(Comparator.comparingLong((MallData.Complaint c) -> c.created).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Complaint item : MallData.page(mine, call.page(), call.pageSize())) {
            MallData.Shop shop = data.shop(item.shop_id);
            list.add(obj("id", item.id, "shop_name", shop == null ? "" : shop.name, "order_sn", item.order_id,
                    "created", String.valueOf(item.created), "status", item.status));
        }
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/complainSellerInfo (id) -> ComplaintRightsDetailBean: the complaint, the order's
     * paid amount, the seller's appeal and the platform's decision; applyPlateform "1" while the
     * platform may be asked to step in.
     */
    Reply complaintInfo(Call call) {
        MallData.Complaint item = complaint(call);
        if (item == null) return Reply.fail("投诉不存在");
        MallData.Shop shop = data.shop(item.shop_id);
        MallData.Order order = data.order(item.order_id);
        MallData.SellerReply reply = item.seller_reply;
        return Reply.ok(obj("id", item.id, "shop_name", shop == null ? "" : shop.name, "order_sn", item.order_id,
                "payed_money", order == null ? "0.00" : paid(order), "content", item.content, "img", item.img,
                "remark", item.remark == null ? "" : item.remark, "status", item.status,
                "applyPlateform", platformMayStepIn(item) ? "1" : "0",
                "is_resolve", item.is_resolve == null ? "0" : item.is_resolve,
                "created", String.valueOf(item.created), "updated", String.valueOf(item.updated),
                "seller_reply", reply == null ? null : obj("content", reply.content, "img", reply.img,
                        "updated", String.valueOf(reply.updated))));
    }

    /** What the buyer paid: the order's total, or its lines when it has none. */
    private static String paid(MallData.Order order) {
        if (order.total != null) return order.total;
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (MallData.OrderLine line : order.goods) {
            sum = sum.add(MallData.money(line.price).multiply(java.math.BigDecimal.valueOf(line.num)));
        }
        return MallData.money(sum);
    }

    /**
     * Api/Buyer/operateComplainSeller (id, type) -> BaseBean: "remove" deletes a complaint the
     * seller has not answered yet, "cancle" withdraws an open one (status 3), "platform" hands an
     * open one to the platform (status 4) when platformMayStepIn.
     */
    Reply operateComplaint(Call call) {
        MallData.Complaint item = complaint(call);
        if (item == null) return Reply.fail("投诉不存在");
        boolean open = "1".equals(item.status) || "2".equals(item.status);
        switch (call.text("type")) {
            case "remove":
                if (!"1".equals(item.status)) return Reply.fail("商家已申诉，不能删除该投诉");
                data.complaints.remove(item);
                return Reply.ok("删除成功", null);
            case "cancle":
                if (!open) return Reply.fail("该投诉已结束或正在处理中");
                item.status = "3";
                item.updated = MallData.now();
                return Reply.ok("已撤销投诉", null);
            case "platform":
                if (!platformMayStepIn(item)) return Reply.fail("商家申诉期内，暂不能申请平台介入");
                item.status = "4";
                item.updated = MallData.now();
                return Reply.ok("已申请平台介入", null);
            default:
                return Reply.fail("操作类型错误");
        }
    }

    /**
     * Api/Buyer/addComplainSeller (OrderService.setComplainSeller, multipart: order_id, content,
     * num, ext, img0 ...) -> BaseBean: files a complaint against the seller of the user's paid
     * order; it awaits the seller's appeal (status 1).
     */
    Reply addComplaint(Call call) {
        MallData.Order order = data.order(call.text("order_id"));
        if (order == null || !order.user_id.equals(call.user.id)) return Reply.fail("订单不存在");
        if ("waitPay".equals(order.status)) return Reply.fail("订单未付款，不能投诉");
        String content = call.text("content");
        if (content.isEmpty()) return Reply.fail("请填写投诉内容");
        if (content.length() > 500) return Reply.fail("投诉内容不能超过500字");
        List<String> pictures = pictures(call);
        if (pictures == null) return Reply.fail("图片上传失败");
        MallData.Complaint item = new MallData.Complaint();
        item.id = newId(data.complaints, c -> c.id);
        item.user_id = call.user.id;
        item.order_id = order.id;
        item.shop_id = order.shop_id;
        item.content = content;
        item.img = pictures;
        item.status = "1";
        item.is_resolve = "0";
        item.remark = "";
        item.created = MallData.now();
        item.updated = item.created;
        data.complaints.add(item);
        return Reply.ok("投诉成功，请等待商家处理", null);
    }

    // ---------------------------------------------------------------- member upgrade and its review

    private MallData.Upgrade latestUpgrade(MallData.User user) {
        MallData.Upgrade latest = null;
        for (MallData.Upgrade item : data.upgrades) {
            if (item.user_id.equals(user.id) && (latest == null || item.created >= latest.created)) latest = item;
        }
        return latest;
    }

    /**
     * Api/Buyer/getUpgrade -> UpgradeInfoBean: the user's latest upgrade application with its
     * review state (is_dealer "3" pending, "1" approved with grade, "2" refused with remarks); with
     * none only mobile, the user's phone.
     */
    Reply getUpgrade(Call call) {
        MallData.Upgrade item = latestUpgrade(call.user);
        if (item == null) return Reply.ok(obj("mobile", call.user.mobile_phone));
        return Reply.ok(obj("store_nmae", item.store_name, "people", item.people, "mobile", item.mobile,
                "location", item.location, "province", item.province, "city", item.city, "district", item.district,
                "address", item.address, "types", item.types, "img", item.img, "is_dealer", item.is_dealer,
                "remarks", item.remarks, "grade", item.grade, "created", String.valueOf(item.created)));
    }

    /**
     * Api/Buyer/addUpgrade (multipart: store_name, people, address, provinceid, cityid,
     * districtid, locagtion, types, ext, num, img0) -> BaseBean: applies for the level types ("2"
     * wholesaler, "3" agent, "4" member) with the business licence picture; one application may
     * wait for review at a time.
     */
    Reply addUpgrade(Call call) {
        MallData.Upgrade latest = latestUpgrade(call.user);
        if (latest != null && "3".equals(latest.is_dealer)) return Reply.fail("您的申请正在审核中，请耐心等待");
        List<String> pictures = pictures(call);
        if (pictures == null || pictures.isEmpty()) return Reply.fail("请上传营业执照");
        if (!call.has("store_name")) return Reply.fail("请填写店铺名称");
        if (!call.has("people")) return Reply.fail("请填写联系人名称");
        String types = call.text("types");
        if (!Arrays.asList("2", "3", "4").contains(types)) return Reply.fail("请选择申请类型");
        if (!regionChain(call.text("provinceid"), call.text("cityid"), call.text("districtid"))) {
            return Reply.fail("请选择所在省市区");
        }
        MallData.Upgrade item = new MallData.Upgrade();
        item.id = newId(data.upgrades, u -> u.id);
        item.user_id = call.user.id;
        item.store_name = call.text("store_name");
        item.people = call.text("people");
        item.mobile = call.user.mobile_phone;
        item.address = call.text("address");
        item.province = call.text("provinceid");
        item.city = call.text("cityid");
        item.district = call.text("districtid");
        item.location = call.has("locagtion") ? call.text("locagtion")
                : data.region(item.province).name + "/" + data.region(item.city).name + "/" + data.region(item.district).name;
        item.types = types;
        item.img = pictures.get(0);
        item.is_dealer = "3";
        item.remarks = "";
        item.grade = "";
        item.created = MallData.now();
        data.upgrades.add(item);
        return Reply.ok("提交成功，请等待审核", null);
    }

    /** True when the three ids are a province, one of its cities and one of that city's districts. */
    private boolean regionChain(String province, String city, String district) {
        MallData.Region p = data.region(province);
        MallData.Region c = data.region(city);
        MallData.Region d = data.region(district);
        return p != null && c != null && d != null && "0".equals(p.parentId)
                && p.id.equals(c.parentId) && c.id.equals(d.parentId);
    }

    /**
     * Api/Buyer/getReviewList (type, page) -> UpgradeListBean: for administrators, one page of the
     * upgrade applications in review state type ("3" pending, "1" approved, "2" refused), the
     * newest first.
     */
    Reply reviewList(Call call) {
        if (!"1".equals(call.user.is_admin)) return Reply.fail("您暂时无权限查看！");
        String state = call.text("type");
        if (!Arrays.asList("1", "2", "3").contains(state)) return Reply.fail("审核状态错误");
        List<MallData.Upgrade> matching = new ArrayList<>();
        for (MallData.Upgrade item : data.upgrades) if (item.is_dealer.equals(state)) matching.add(item);
        matching.sort(Comparator.comparingLong((MallData.Upgrade u) -> u.created).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Upgrade item : MallData.page(matching, call.page(), call.pageSize())) {
            list.add(obj("id", item.id, "store_nmae", item.store_name, "mobile_phone", item.mobile,
                    "created", String.valueOf(item.created), "is_dealer", item.is_dealer));
        }
        return Reply.ok(obj("list", list));
    }

    private MallData.Upgrade upgrade(String id) {
        for (MallData.Upgrade item : data.upgrades) if (item.id.equals(id)) return item;
        return null;
    }

    /**
     * Api/Buyer/getreviewInfo (id) -> ReviewRightsDetailBean: one upgrade application, for
     * administrators.
     */
    Reply reviewInfo(Call call) {
        if (!"1".equals(call.user.is_admin)) return Reply.fail("您暂时无权限查看！");
        MallData.Upgrade item = upgrade(call.text("id"));
        if (item == null) return Reply.fail("申请不存在");
        return Reply.ok(obj("id", item.id, "store_nmae", item.store_name, "mobile_phone", item.mobile,
                "people", item.people, "location", item.location, "address", item.address, "types", item.types,
                "is_dealer", item.is_dealer, "remarks", item.remarks, "img", item.img,
                "created", String.valueOf(item.created)));
    }

    /**
     * Api/Buyer/operateReview (id, type pass or cancle, grade, remarks) -> BaseBean: an
     * administrator approves a pending application with the level grade ("2", "3" or "4"; another
     * value keeps the level asked for) or refuses it, giving the reason in remarks.
     */
    Reply operateReview(Call call) {
        if (!"1".equals(call.user.is_admin)) return Reply.fail("您暂时无权限操作！");
        MallData.Upgrade item = upgrade(call.text("id"));
        if (item == null) return Reply.fail("申请不存在");
        if (!"3".equals(item.is_dealer)) return Reply.fail("该申请已审核");
        switch (call.text("type")) {
            case "pass":
                String grade = call.text("grade");
                item.grade = Arrays.asList("2", "3", "4").contains(grade) ? grade : item.types;
                item.is_dealer = "1";
                item.remarks = call.text("remarks");
                return Reply.ok("审核通过", null);
            case "cancle":
                if (!call.has("remarks")) return Reply.fail("请在备注中填写审核未通过的原因");
                item.is_dealer = "2";
                item.remarks = call.text("remarks");
                return Reply.ok("已设为审核未通过", null);
            default:
                return Reply.fail("操作类型错误");
        }
    }

    // ---------------------------------------------------------------- merchant settling

    /**
     * Api/Buyer/getJoinSellerCategory -> SellerCategoryListBean: list, the mall's top categories a
     * shop may settle in.
     */
    Reply joinSellerCategory(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Category category : data.categories) list.add(obj("id", category.id, "name", category.name));
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/getJoinSellerItems -> JoinSellerItemsBean: data is the settling form, sections
     * (level "0") with their input items.
     */
    Reply joinSellerItems(Call call) {
        List<JsonObject> sections = new ArrayList<>();
        for (MallData.JoinSection section : data.joinSellerItems) {
            List<JsonObject> items = new ArrayList<>();
            for (MallData.JoinItem item : section.son) {
                items.add(obj("id", item.id, "name", item.name, "input_type", item.input_type,
                        "input_content", item.input_content == null ? "" : item.input_content));
            }
            sections.add(obj("level", section.level, "name", section.name, "son", items));
        }
        return Reply.ok(Json.arr(sections));
    }

    /**
     * Api/Buyer/getJoinSellerInfo -> JoinSellerInfoBean: the user's settling application (its
     * values by item id, status "1" awaiting review, created), or a failure when there is none.
     */
    Reply joinSellerInfo(Call call) {
        MallData.JoinApplication application = null;
        for (MallData.JoinApplication item : data.joinApplications) {
            if (item.user_id.equals(call.user.id)) application = item;
        }
        if (application == null) return Reply.fail("您还未提交入驻申请");
        JsonObject values = new JsonObject();
        for (Map.Entry<String, String> entry : application.values.entrySet()) {
            values.addProperty(entry.getKey(), entry.getValue());
        }
        return Reply.ok(obj("id", application.id, "values", values, "status", application.status,
                "created", String.valueOf(application.created)));
    }

    /**
     * Api/Buyer/applyJoinSeller (multipart: token and one part per form item id) -> BaseBean:
     * checks every item as SettledDataActivity's form does (required items, select options,
     * category, "province,city,district" region, mobile, idcard, email, picture) and files the
     * application; the user's seller state becomes "1" (applied, see Api/Buyer/isSeller).
     */
    Reply applyJoinSeller(Call call) {
        if ("1".equals(call.user.seller_status)) return Reply.fail("您的入驻申请正在审核中，请耐心等待");
        if ("2".equals(call.user.seller_status)) return Reply.fail("您已是入驻商家");
        Map<String, String> values = new LinkedHashMap<>();
        for (MallData.JoinSection section : data.joinSellerItems) {
            for (MallData.JoinItem item : section.son) {
                String value = call.text(item.id);
                boolean optional = "text".equals(item.input_type) || "checkbox".equals(item.input_type);
                if (value.isEmpty()) {
                    if (optional) continue;
                    return Reply.fail(item.name + "未填写");
                }
                String error = checkJoinItem(item, value);
                if (error != null) return Reply.fail(error);
                values.put(item.id, "imageUpload".equals(item.input_type) ? picture(call, item.id) : value);
            }
        }
        MallData.JoinApplication application = new MallData.JoinApplication();
        application.id = newId(data.joinApplications, a -> a.id);
        application.user_id = call.user.id;
        application.values = values;
        application.status = "1";
        application.created = MallData.now();
        data.joinApplications.add(application);
        call.user.seller_status = "1";
        return Reply.ok("入驻申请已提交，请等待审核", null);
    }

    /** The message for a value the item does not accept, or null. */
    private String checkJoinItem(MallData.JoinItem item, String value) {
        switch (item.input_type) {
            case "select":
                return item.input_content != null && Arrays.asList(item.input_content.split(",")).contains(value) ? null : item.name + "选择有误";
            case "category":
                for (MallData.Category category : data.categories) if (category.id.equals(value)) return null;
                return item.name + "不存在";
            case "region":
                String[] ids = value.split(",");
                return ids.length == 3 && regionChain(ids[0], ids[1], ids[2]) ? null : item.name + "选择有误";
            case "mobile":
                return value.matches("1\\d{10}") ? null : "请输入正确的手机号";
            case "idcard":
                return value.matches("\\d{15}|\\d{17}[\\dXx]") ? null : "请输入正确的身份证号";
            case "email":
                return value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? null : "请输入正确的邮箱";
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The pictures of a multipart request: "num" parts named img0 ... img{num-1}; null when one
     * is missing.
     */
    private List<String> pictures(Call call) {
        int num = call.number("num", 0);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            String path = picture(call, "img" + i);
            if (path == null) return null;
            paths.add(path);
        }
        return paths;
    }

    /**
     * The upload path of the file part name. The app names its file parts without a filename
     * (the key "img0\"" makes name="img0""), so MallServer reads them as text fields; such a
     * part's bytes are kept as an upload here.
     */
    private String picture(Call call, String name) {
        String value = call.fields.get(name);
        if (value == null || value.isEmpty()) return null;
        if (data.uploads.containsKey(value)) return value;
        String path = data.addUpload(name + ".jpg", value.getBytes(StandardCharsets.ISO_8859_1));
        call.fields.put(name, path);
        return path;
    }

    /** One more than the largest numeric id in the list. */
    private static <T> String newId(List<T> list, Function<T, String> id) {
        int max = 0;
        for (T item : list) {
            try {
                max = Math.max(max, Integer.parseInt(id.apply(item)));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not count
            }
        }
        return String.valueOf(max + 1);
    }
}
