package com.zaltezo.mallserver;

import static com.zaltezo.mallserver.Json.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The buyer's order paths after checkout: the order lists and details, cancelling, reminding,
 * confirming and deleting, evaluations, logistics, after-sale requests, partial deliveries and the
 * sales analysis. Keys follow the app's beans (OrderListBean, OrderDetailBean, ServiceDetailBean ...,
 * named in each method). An order's number (order_sn) is its id.
 * <p>
 * The app's list code of an order (OrderGuide): 1 to pay, 2 to ship, 3 shipped, 4 to evaluate,
 * 5 evaluated, 6 evaluation added, 7 refunded, 8 closed; an order in after-sale keeps the code of
 * the state it came from.
 */
final class OrderApi {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Seconds before the buyer may remind the seller to ship again. */
    static final long REMIND_SECONDS = 24 * 3600;
    /** After-sale states still open (OrderGuide.getStatusString). */
    private static final List<String> REFUND_OPEN = Arrays.asList("0", "1", "2", "3", "4");

    private final MallData data;

    OrderApi(MallData data) {
        this.data = data;
    }

    // ---------------------------------------------------------------- order states

    /** The status an order has apart from an after-sale in progress. */
    private static String baseStatus(MallData.Order order) {
        return "afterSale".equals(order.status) && order.before_sale != null ? order.before_sale : order.status;
    }

    private String code(MallData.Order order) {
        switch (baseStatus(order)) {
            case "waitPay":
                return "1";
            case "waitSend":
                return "2";
            case "waitRecv":
                return "3";
            case "waitComment":
                return "4";
            case "done":
                return hasAddition(order) ? "6" : "5";
            case "refunded":
                return "7";
            default:
                return "8";
        }
    }

    private String statusText(MallData.Order order) {
        if ("afterSale".equals(order.status)) return "售后中";
        switch (code(order)) {
            case "1":
                return "等待买家付款";
            case "2":
                return "等待卖家发货";
            case "3":
                return "卖家已发货";
            case "4":
                return "待评价";
            case "5":
                return "已评价";
            case "6":
                return "交易成功";
            case "7":
                return "已退款";
            default:
                return "交易关闭";
        }
    }

    /** The order statuses an order list type keeps (OrderGuide.TYPE_*), null for an unknown type. */
    private static List<String> statusesOf(String type) {
        switch (type) {
            case "":
            case "all":
                return Arrays.asList("waitPay", "waitSend", "waitRecv", "waitComment", "afterSale", "done", "closed", "refunded");
            case "unconfirmed":
                return Arrays.asList("waitPay");
            case "waitreceiving":
                return Arrays.asList("waitSend");
            case "unreceiving":
                return Arrays.asList("waitRecv");
            case "waitcomment":
                return Arrays.asList("waitComment");
            case "running":
                return Arrays.asList("waitPay", "waitSend", "waitRecv", "afterSale");
            case "close":
                return Arrays.asList("closed", "refunded");
            default:
                return null;
        }
    }

    /** The user's order named by the field, or null. */
    private MallData.Order ownOrder(Call call, String field) {
        MallData.Order order = data.order(call.text(field));
        return order == null || !order.user_id.equals(call.user.id) ? null : order;
    }

    private boolean hasAddition(MallData.Order order) {
        for (MallData.Comment comment : data.comments) {
            if (order.id.equals(comment.order_id) && comment.addition != null) return true;
        }
        return false;
    }

    private static BigDecimal subtotal(MallData.Order order) {
        BigDecimal sum = BigDecimal.ZERO;
        for (MallData.OrderLine line : lines(order)) {
            sum = sum.add(MallData.money(line.price).multiply(BigDecimal.valueOf(line.num)));
        }
        return sum;
    }

    /** What the buyer pays: the order's total, or goods + shipping - discount - credits when not kept. */
    private static String total(MallData.Order order) {
        if (order.total != null) return MallData.money(MallData.money(order.total));
        return MallData.money(subtotal(order).add(MallData.money(order.shipping_fee))
                .subtract(MallData.money(order.discount)).subtract(MallData.money(order.credit_amount)));
    }

    private static List<MallData.OrderLine> lines(MallData.Order order) {
        return order.goods == null ? new ArrayList<MallData.OrderLine>() : order.goods;
    }

    private static String time(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).format(TIME);
    }

    private static String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).format(DAY);
    }

    private String goodsName(MallData.OrderLine line) {
        MallData.Goods item = data.goods(line.goods_id);
        return item == null ? "" : item.name;
    }

    private String goodsImg(MallData.OrderLine line) {
        MallData.Goods item = data.goods(line.goods_id);
        return item == null ? "" : item.img;
    }

    private String pvname(MallData.OrderLine line) {
        MallData.Goods item = data.goods(line.goods_id);
        return item == null || line.sku_id == null ? "" : MallData.pvname(item, line.sku_id);
    }

    private String shopName(String shopId) {
        MallData.Shop shop = data.shop(shopId);
        return shop == null ? "" : shop.name;
    }

    /** "3" shipped in parts, "1" shipped, "0" not yet (OrderListBean.express_status). */
    private String expressStatus(MallData.Order order) {
        if (!data.partialsOf(order.id).isEmpty()) return "3";
        return order.ship_time > 0 ? "1" : "0";
    }

    // ---------------------------------------------------------------- lists and details

    /**
     * Api/Buyer/getOrderList (type, page, keywords) -> OrderListBean: the user's orders of the list
     * type (all, unconfirmed to pay, waitreceiving to ship, unreceiving shipped, waitcomment to
     * evaluate, running, close) whose number, shop, goods names or order day (yyyy-MM-dd, or a part
     * of it such as 2026-03) hold the keywords, newest first, one page. Each row: order_sn,
     * seller_id, name (shop), status (list code), order_status, amount, express_status, the offline
     * transfer state (is_remit, remit_status, remit_status_show) and child goods rows.
     */
    Reply orderList(Call call) {
        List<String> statuses = statusesOf(call.text("type"));
        if (statuses == null) return Reply.fail("订单类型错误");
        String keywords = call.text("keywords").toLowerCase();
        List<MallData.Order> found = new ArrayList<>();
        for (MallData.Order order : data.orders) {
            if (!order.user_id.equals(call.user.id) || !statuses.contains(order.status)) continue;
            if (!keywords.isEmpty() && !matches(order, keywords)) continue;
            found.add(order);
        }
        found.sort((a, b) -> Long.compare(b.created, a.created));
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Order order : MallData.page(found, call.page(), call.pageSize())) {
            List<JsonObject> child = new ArrayList<>();
            for (MallData.OrderLine line : lines(order)) {
                child.add(obj("name", goodsName(line), "goods_img_url", goodsImg(line), "pvname", pvname(line),
                        "price", MallData.money(MallData.money(line.price)), "quantity", String.valueOf(line.num)));
            }
            boolean remit = order.remit != null && "waitPay".equals(order.status)
                    && ("1".equals(order.remit.status) || "2".equals(order.remit.status));
            list.add(obj("order_sn", order.id, "seller_id", order.shop_id, "name", shopName(order.shop_id),
                    "status", code(order), "order_status", statusText(order), "amount", total(order),
                    "express_status", expressStatus(order), "is_remit", remit ? 1 : 0,
                    "remit_status", remit ? Integer.parseInt(order.remit.status) : 0,
                    "remit_status_show", !remit ? "" : "1".equals(order.remit.status) ? "线下打款待确认" : "线下打款不成功",
                    "child", child));
        }
        return Reply.ok(obj("list", list));
    }

    private boolean matches(MallData.Order order, String keywords) {
        if (order.id.contains(keywords) || day(order.created).contains(keywords)
                || shopName(order.shop_id).toLowerCase().contains(keywords)) {
            return true;
        }
        for (MallData.OrderLine line : lines(order)) {
            if (goodsName(line).toLowerCase().contains(keywords)) return true;
        }
        return false;
    }

    /**
     * Api/Buyer/getOrderDetail (order_sn) -> OrderDetailBean: the order with its shop, state text,
     * delivery address (region names), carrier, amounts (total_amount = goods + shipping, amount
     * what the buyer pays, payed_amount once paid), times, the payment (accountInfo once paid), the
     * offline transfer, whether a complaint may be made, and its goods rows with their after-sale
     * state (is_apply_refund "1" while a request stands, refund_name its state, after_sale 1 where
     * after-sale applies).
     */
    Reply orderDetail(Call call) {
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        MallData.Shop shop = data.shop(order.shop_id);
        MallData.Address address = order.address == null ? new MallData.Address() : order.address;
        String total = total(order);
        List<JsonObject> child = new ArrayList<>();
        List<MallData.OrderLine> lines = lines(order);
        for (int i = 0; i < lines.size(); i++) {
            MallData.OrderLine line = lines.get(i);
            MallData.Refund refund = standingRefund(order, i + 1);
            boolean afterSale = refund != null || (order.recv_time > 0 && !"closed".equals(order.status));
            child.add(obj("goods_id", line.goods_id, "order_products_id", String.valueOf(i + 1),
                    "name", goodsName(line), "goods_img_url", goodsImg(line), "pvname", pvname(line),
                    "price", MallData.money(MallData.money(line.price)), "quantity", String.valueOf(line.num),
                    "is_apply_refund", refund == null ? "0" : "1",
                    "refund_name", refund == null ? "" : refundStatusText(refund.status),
                    "after_sale", afterSale ? 1 : 0));
        }
        boolean remitShown = order.remit != null;
        int isRemit = remitShown && "waitPay".equals(order.status) && ("1".equals(order.remit.status)
                || "2".equals(order.remit.status)) ? Integer.parseInt(order.remit.status) : 0;
        long updated = Math.max(order.close_time, Math.max(order.recv_time, Math.max(order.ship_time, order.pay_time)));
        return Reply.ok(obj("id", order.id, "order_sn", order.id, "seller_id", order.shop_id,
                "name", shop == null ? "" : shop.name, "logo", shop == null ? "" : shop.logo, "kefu_tel", "",
                "order_status", statusText(order), "remark", order.remark == null ? "" : order.remark,
                "del_name", address.name, "mobile", address.mobile,
                "province", regionName(address.province), "city", regionName(address.city),
                "area", regionName(address.district), "town", regionName(address.town),
                "vill", regionName(address.vill), "address", address.address,
                "deli_name", order.shipping_name == null ? "" : order.shipping_name,
                "express_number", order.shipping_no == null ? "" : order.shipping_no,
                "total_amount", MallData.money(subtotal(order).add(MallData.money(order.shipping_fee))),
                "express_fee", MallData.money(MallData.money(order.shipping_fee)), "amount", total,
                "credit_amount", MallData.money(MallData.money(order.credit_amount)),
                "payed_amount", order.pay_time > 0 ? total : "0.00",
                "discount_amount", MallData.money(MallData.money(order.discount)),
                "created", String.valueOf(order.created), "updated", String.valueOf(updated),
                "send_time", String.valueOf(order.ship_time),
                "can_complain_seller", canComplain(order) ? "1" : "0", "is_remit", isRemit,
                "remit_info", !remitShown ? null : obj("created", order.remit.created,
                        "remit_trade_id", order.remit.remit_trade_id, "remit_img", order.remit.remit_img),
                "accountInfo", order.pay_time <= 0 ? null : obj("money", total, "created", String.valueOf(order.pay_time)),
                "child", child));
    }

    private String regionName(String id) {
        if (id == null) return "";
        MallData.Region region = data.region(id);
        return region == null ? id : region.name;
    }

    /** A paid order the buyer has no standing complaint about (Api/Buyer/addComplainSeller, status "3" withdrawn). */
    private boolean canComplain(MallData.Order order) {
        if (order.pay_time <= 0 || "closed".equals(order.status)) return false;
        for (MallData.Complaint complaint : data.complaints) {
            if (order.id.equals(complaint.order_id) && !"3".equals(complaint.status)) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- actions on an order

    /**
     * Api/Shop/notifySellerShipping (order_sn) -> BaseBean: reminds the seller to ship a paid order;
     * once a day.
     */
    Reply remindShipping(Call call) {
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        if (!"waitSend".equals(order.status)) return Reply.fail("只有待发货的订单可以提醒发货");
        if (order.remind_time + REMIND_SECONDS > MallData.now()) return Reply.fail("您已提醒过卖家，请耐心等待");
        order.remind_time = MallData.now();
        return Reply.ok("已提醒卖家尽快发货", null);
    }

    /**
     * Api/Buyer/cancleOrder (order_sn, cancle_reason) -> BaseBean: closes an unpaid order with the
     * reason and undoes what submitting it took: the stock comes back, the credits go back to the
     * user and the coupon is free again (CheckoutApi counts a coupon used while an order names it).
     */
    Reply cancelOrder(Call call) {
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        if (!"waitPay".equals(order.status)) return Reply.fail("只有待付款的订单可以取消");
        if (!call.has("cancle_reason")) return Reply.fail("请选择取消原因");
        order.status = "closed";
        order.cancel_reason = call.text("cancle_reason");
        order.close_time = MallData.now();
        for (MallData.OrderLine line : lines(order)) {
            MallData.Goods item = data.goods(line.goods_id);
            MallData.Sku sku = item == null || line.sku_id == null ? null : data.sku(item, line.sku_id);
            if (sku != null) sku.stock += line.num;
        }
        call.user.credits += order.credits_used;
        order.credits_used = 0;
        order.coupon_id = null;
        return Reply.ok("订单已取消", null);
    }

    /**
     * Api/Buyer/deleteOrder (order_sn) -> BaseBean: removes a closed, refunded or finished order
     * from the user's orders.
     */
    Reply deleteOrder(Call call) {
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        if (!Arrays.asList("closed", "refunded", "done").contains(order.status)) return Reply.fail("该订单当前不能删除");
        data.orders.remove(order);
        return Reply.ok("订单已删除", null);
    }

    /**
     * Api/Buyer/confirmGoods (order_sn; user_id when sent must be the user's) -> BaseBean: the
     * buyer received a shipped order, which is then to be evaluated.
     */
    Reply confirmGoods(Call call) {
        if (call.has("user_id") && !call.text("user_id").equals(call.user.id)) return Reply.fail("无权操作该订单");
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        if (!"waitRecv".equals(order.status)) return Reply.fail("该订单当前不能确认收货");
        order.status = "waitComment";
        order.recv_time = MallData.now();
        return Reply.ok("确认收货成功", null);
    }

    // ---------------------------------------------------------------- evaluations

    /**
     * Api/Goods/setGoodsComment -> BaseBean, two forms. The evaluation screen's multipart form
     * (order_sn, seller_id, user_name, service_rank, logistics_rank, depict_rank 1-5, goods_data =
     * [{order_product_id, goods_id, content, comment_rank 1-5, flag 1 anonymous, start, num}], num
     * pictures img0...): one comment per goods row, with its pictures img[start] to
     * img[start+num-1]. The short form (order_id, seller_id) rates every goods row with five stars.
     * Either way the order must wait for its evaluation and is finished after it; the comments show
     * on the goods pages.
     */
    Reply setGoodsComment(Call call) {
        boolean full = call.has("goods_data");
        MallData.Order order = ownOrder(call, full ? "order_sn" : "order_id");
        if (order == null) return Reply.fail("订单不存在");
        if (!"waitComment".equals(order.status)) return Reply.fail("该订单当前不能评价");
        if (call.has("seller_id") && !call.text("seller_id").equals(order.shop_id)) return Reply.fail("店铺与订单不符");
        List<MallData.OrderLine> lines = lines(order);
        // Checked first, kept after: a refused evaluation leaves no comment behind.
        List<Rating> made = new ArrayList<>();
        if (full) {
            for (String rank : new String[]{"service_rank", "logistics_rank", "depict_rank"}) {
                int value = call.number(rank, 0);
                if (value < 1 || value > 5) return Reply.fail("请为店铺服务评分");
            }
            JsonArray goodsData;
            try {
                goodsData = new JsonParser().parse(call.text("goods_data")).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                return Reply.fail("商品评价数据格式错误");
            }
            List<String> pictures = pictures(call);
            boolean[] rated = new boolean[lines.size()];
            for (JsonElement element : goodsData) {
                JsonObject item = element.getAsJsonObject();
                int line = intOf(item, "order_product_id");
                if (line < 1 || line > lines.size()) return Reply.fail("订单商品不存在");
                int rank = intOf(item, "comment_rank");
                if (rank < 1 || rank > 5) return Reply.fail("请为商品评分");
                int start = intOf(item, "start");
                int num = intOf(item, "num");
                if (start < 0 || num < 0 || start + num > pictures.size()) return Reply.fail("评价图片不完整");
                String content = item.has("content") && !item.get("content").isJsonNull() ? item.get("content").getAsString().trim() : "";
                made.add(new Rating(lines.get(line - 1), rank, content, pictures.subList(start, start + num),
                        intOf(item, "flag") == 1));
                rated[line - 1] = true;
            }
            for (boolean one : rated) if (!one) return Reply.fail("请评价订单中的每件商品");
        } else {
            for (MallData.OrderLine line : lines) made.add(new Rating(line, 5, "", new ArrayList<String>(), false));
        }
        for (Rating rating : made) keepComment(order, rating);
        order.status = "done";
        return Reply.ok("评价成功", null);
    }

    /** One goods row's rating as the buyer gave it. */
    private static final class Rating {
        final MallData.OrderLine line;
        final int rank;
        final String content;
        final List<String> images;
        final boolean anonymous;

        Rating(MallData.OrderLine line, int rank, String content, List<String> images, boolean anonymous) {
            this.line = line;
            this.rank = rank;
            this.content = content;
            this.images = images;
            this.anonymous = anonymous;
        }
    }

    private void keepComment(MallData.Order order, Rating rating) {
        int max = 0;
        for (MallData.Comment comment : data.comments) max = Math.max(max, Integer.parseInt(comment.id));
        MallData.Comment comment = new MallData.Comment();
        comment.id = String.valueOf(max + 1);
        comment.goods_id = rating.line.goods_id;
        comment.order_id = order.id;
        MallData.User user = data.userById(order.user_id);
        String name = user.nickname == null || user.nickname.isEmpty() ? user.user_name : user.nickname;
        comment.user_name = rating.anonymous ? name.substring(0, 1) + "**" : name;
        comment.user_img = user.avatar;
        comment.rank = rating.rank;
        comment.content = rating.content.isEmpty() ? "此用户没有填写评价。" : rating.content;
        comment.images = new ArrayList<>(rating.images);
        comment.created = MallData.now();
        comment.reply = new ArrayList<>();
        data.comments.add(comment);
    }

    private static int intOf(JsonObject item, String key) {
        try {
            return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsInt() : 0;
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return -1;
        }
    }

    /**
     * Api/Buyer/sumbitOrderCommentAddition (order_id, data = [{goods_id, order_products_id,
     * content}]) -> BaseBean: adds the later text to the order's comments, once; every row needs
     * its text.
     */
    Reply addComment(Call call) {
        MallData.Order order = ownOrder(call, "order_id");
        if (order == null) return Reply.fail("订单不存在");
        if (!"done".equals(order.status) || hasAddition(order)) return Reply.fail("该订单当前不能追加评价");
        JsonArray rows;
        try {
            rows = new JsonParser().parse(call.text("data")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            return Reply.fail("追加评价数据格式错误");
        }
        List<MallData.Comment> comments = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            String goodsId = row.has("goods_id") ? row.get("goods_id").getAsString() : "";
            String content = row.has("content") ? row.get("content").getAsString().trim() : "";
            if (content.isEmpty()) return Reply.fail("请填写追加评价内容");
            MallData.Comment found = null;
            for (MallData.Comment comment : data.comments) {
                if (order.id.equals(comment.order_id) && goodsId.equals(comment.goods_id) && !comments.contains(comment)) {
                    found = comment;
                    break;
                }
            }
            if (found == null) return Reply.fail("该商品没有评价");
            comments.add(found);
            texts.add(content);
        }
        if (comments.isEmpty()) return Reply.fail("请填写追加评价内容");
        for (int i = 0; i < comments.size(); i++) comments.get(i).addition = texts.get(i);
        return Reply.ok("追加评价成功", null);
    }

    /**
     * The pictures of a multipart request: the parts img0, img1 ... (the app names them
     * img&lt;i&gt;" without a file name, so they arrive as text and are kept as uploads here).
     */
    private List<String> pictures(Call call) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; call.fields.containsKey("img" + i); i++) {
            String value = call.fields.get("img" + i);
            paths.add(data.uploads.containsKey(value) ? value
                    : data.addUpload("img" + i + ".jpg", value.getBytes(StandardCharsets.UTF_8)));
        }
        return paths;
    }

    // ---------------------------------------------------------------- logistics

    /**
     * Api/Buyer/getOrderShippingInfo (order_sn) -> LogisticsDetailBean: the carrier, the number and
     * the trace of a shipped order, newest first (shipping, the carrier's stations, receipt).
     */
    Reply shippingInfo(Call call) {
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        if (order.ship_time <= 0) return Reply.fail("该订单还没有发货");
        List<MallData.Trace> traces = new ArrayList<>();
        traces.add(trace(order.ship_time, "【" + shopName(order.shop_id) + "】卖家已发货，" + order.shipping_name
                + " 运单号：" + order.shipping_no));
        if (order.traces != null) {
            for (MallData.Trace trace : order.traces) if (trace.time <= MallData.now()) traces.add(trace);
        }
        if (order.recv_time > 0) traces.add(trace(order.recv_time, "快件已签收，买家已确认收货"));
        traces.sort((a, b) -> Long.compare(b.time, a.time));
        return Reply.ok(obj("express_number", order.shipping_no, "deli_name", order.shipping_name,
                "express_trace", traceJson(traces)));
    }

    private static MallData.Trace trace(long time, String context) {
        MallData.Trace trace = new MallData.Trace();
        trace.time = time;
        trace.context = context;
        return trace;
    }

    private static List<JsonObject> traceJson(List<MallData.Trace> traces) {
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Trace trace : traces) list.add(obj("context", trace.context, "time", time(trace.time)));
        return list;
    }

    // ---------------------------------------------------------------- after-sale

    /** The request standing for the order line (0 the whole order), or null; closed ones do not stand. */
    private MallData.Refund standingRefund(MallData.Order order, int line) {
        for (MallData.Refund refund : data.refunds) {
            if (refund.order_id.equals(order.id) && (refund.line == 0 || line == 0 || refund.line == line)
                    && !"9".equals(refund.status) && !"10".equals(refund.status)) {
                return refund;
            }
        }
        return null;
    }

    private static String refundStatusText(String status) {
        switch (status) {
            case "0":
                return "待处理";
            case "1":
                return "等待买家退货";
            case "2":
                return "已拒绝";
            case "3":
                return "退款中";
            case "4":
                return "等待卖家收货";
            case "5":
                return "售后成功";
            default:
                return "售后关闭";
        }
    }

    /** The user's request by id, or null. */
    private MallData.Refund ownRefund(Call call, String field) {
        MallData.Refund refund = data.refund(call.text(field));
        if (refund == null) return null;
        MallData.Order order = data.order(refund.order_id);
        return order == null || !order.user_id.equals(call.user.id) ? null : refund;
    }

    /** The goods rows a request covers: its line, or all of them for a whole-order refund. */
    private List<MallData.OrderLine> refundLines(MallData.Refund refund, MallData.Order order) {
        List<MallData.OrderLine> lines = lines(order);
        if (refund.line == 0) return lines;
        return refund.line <= lines.size() ? lines.subList(refund.line - 1, refund.line) : new ArrayList<MallData.OrderLine>();
    }

    /**
     * Api/Buyer/setOrderRefund -> BaseBean, two forms. With order_products_id (the after-sale
     * screen's multipart form: goods_id, order_sn, refund_type 1 refund / 2 return, refund_goods_num,
     * content the reason, remark, num pictures img0...): one goods row of a received order, up to
     * its quantity, for price x count. Without it (order_sn, refund_type, content, remark): the
     * whole of a paid order not shipped yet, refund only. A row or order may have one standing
     * request; the order is in after-sale while one stands. New requests wait for the seller ("0").
     */
    Reply setRefund(Call call) {
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        String type = call.text("refund_type");
        if (!"1".equals(type) && !"2".equals(type)) return Reply.fail("请选择售后类型");
        if (!call.has("content")) return Reply.fail("请选择售后原因");
        String state = baseStatus(order);
        MallData.Refund refund = new MallData.Refund();
        if (call.has("order_products_id")) {
            int line = call.number("order_products_id", 0);
            List<MallData.OrderLine> lines = lines(order);
            if (line < 1 || line > lines.size()) return Reply.fail("订单商品不存在");
            if (!"waitComment".equals(state) && !"done".equals(state)) return Reply.fail("确认收货后才能申请售后");
            if (standingRefund(order, line) != null) return Reply.fail("该商品已在售后中");
            MallData.OrderLine orderLine = lines.get(line - 1);
            int num = call.number("refund_goods_num", 0);
            if (num < 1 || num > orderLine.num) return Reply.fail("申请数量应在1到" + orderLine.num + "之间");
            refund.line = line;
            refund.num = num;
            refund.money = MallData.money(MallData.money(orderLine.price).multiply(BigDecimal.valueOf(num)));
            refund.images = pictures(call);
        } else {
            if (!"waitSend".equals(state)) return Reply.fail("只有待发货的订单可以申请退款");
            if (!"1".equals(type)) return Reply.fail("未发货的订单只能申请仅退款");
            if (standingRefund(order, 0) != null) return Reply.fail("该订单已申请退款");
            refund.line = 0;
            refund.money = total(order);
            refund.images = new ArrayList<>();
        }
        refund.id = data.newRefundId();
        refund.refund_sn = "TK" + day(MallData.now()).replace("-", "") + String.format("%04d", Integer.parseInt(refund.id));
        refund.order_id = order.id;
        refund.type = type;
        refund.status = "0";
        refund.content = call.text("content");
        refund.remark = call.text("remark");
        refund.audit_reason = "";
        refund.created = MallData.now();
        data.refunds.add(refund);
        if (!"afterSale".equals(order.status)) {
            order.before_sale = order.status;
            order.status = "afterSale";
        }
        return Reply.ok("申请已提交，请等待卖家处理", null);
    }

    /** Ends the order's after-sale state once no request of it stands. */
    private void releaseOrder(MallData.Order order) {
        if (order != null && "afterSale".equals(order.status) && standingRefund(order, 0) == null) {
            order.status = order.before_sale == null ? "waitComment" : order.before_sale;
            order.before_sale = null;
        }
    }

    /**
     * Api/Buyer/getOrderRefundList (type all / running / close, page, page_size) ->
     * CustomerServiceListBean: the user's after-sale requests, newest first: id, shop_name, type,
     * status, money, refund_goods_num ("0" for a whole order) and the goods rows.
     */
    Reply refundList(Call call) {
        String type = call.has("type") ? call.text("type") : "all";
        if (!Arrays.asList("all", "running", "close").contains(type)) return Reply.fail("售后类型错误");
        List<MallData.Refund> found = new ArrayList<>();
        for (MallData.Refund refund : data.refunds) {
            MallData.Order order = data.order(refund.order_id);
            if (order == null || !order.user_id.equals(call.user.id)) continue;
            boolean open = REFUND_OPEN.contains(refund.status);
            if ("running".equals(type) && !open || "close".equals(type) && open) continue;
            found.add(refund);
        }
        found.sort((a, b) -> Long.compare(b.created, a.created));
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Refund refund : MallData.page(found, call.page(), call.pageSize())) {
            MallData.Order order = data.order(refund.order_id);
            List<JsonObject> goods = new ArrayList<>();
            for (MallData.OrderLine line : refundLines(refund, order)) {
                goods.add(obj("name", goodsName(line), "images_url", goodsImg(line), "pvname", pvname(line),
                        "price", MallData.money(MallData.money(line.price)), "quantity", String.valueOf(line.num)));
            }
            list.add(obj("id", refund.id, "shop_name", shopName(order.shop_id), "type", refund.type,
                    "status", refund.status, "money", refund.money, "refund_goods_num", String.valueOf(refund.num),
                    "goods_list", goods));
        }
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/getOrderRefundDetail (id) -> ServiceDetailBean: the request with its order, shop,
     * reason, pictures, the return address (the shop's, for a return the seller agreed to), the
     * buyer's return shipment, the refund once done, times (updated "0" while open) and goods rows.
     */
    Reply refundDetail(Call call) {
        MallData.Refund refund = ownRefund(call, "id");
        if (refund == null) return Reply.fail("售后申请不存在");
        MallData.Order order = data.order(refund.order_id);
        MallData.Shop shop = data.shop(order.shop_id);
        boolean returnAddress = "2".equals(refund.type) && !"0".equals(refund.status) && !"2".equals(refund.status);
        boolean done = "5".equals(refund.status);
        List<JsonObject> goods = new ArrayList<>();
        for (MallData.OrderLine line : refundLines(refund, order)) {
            goods.add(obj("goods_id", line.goods_id, "name", goodsName(line), "images_url", goodsImg(line),
                    "pvname", pvname(line), "price", MallData.money(MallData.money(line.price)),
                    "quantity", String.valueOf(line.num)));
        }
        return Reply.ok(obj("id", refund.id, "refund_sn", refund.refund_sn, "order_id", order.id,
                "order_sn", order.id, "order_products_id", String.valueOf(refund.line),
                "shop_name", shop == null ? "" : shop.name, "type", refund.type, "status", refund.status,
                "sale_open", "2".equals(refund.status) && standingRefund(order, refund.line) == refund ? "1" : "0",
                "money", refund.money, "refund_goods_num", String.valueOf(refund.num),
                "content", refund.content, "remark", refund.remark, "audit_reason", refund.audit_reason,
                "img", refund.images == null ? new ArrayList<String>() : refund.images,
                "account_sn", done ? "RF" + refund.refund_sn : "", "real_money", done ? refund.money : "0.00",
                "real_credits", "0", "refund_time", String.valueOf(done ? refund.updated : refund.logistics_time),
                "recv_name", returnAddress && shop != null ? shop.name : "", "recv_mobile", "",
                "recv_address", returnAddress && shop != null ? shop.lbs_location : "",
                "logistics_name", refund.logistics_name == null ? "" : refund.logistics_name,
                "logistics_number", refund.logistics_number == null ? "" : refund.logistics_number,
                "created", String.valueOf(refund.created), "updated", String.valueOf(refund.updated),
                "goods_list", goods));
    }

    /**
     * Api/Buyer/cancelOrderRefund (withdraw_id) -> BaseBean: the buyer closes a request that is
     * pending, waiting for the return or refused ("9"); its order leaves after-sale when nothing
     * else stands.
     */
    Reply cancelRefund(Call call) {
        MallData.Refund refund = ownRefund(call, "withdraw_id");
        if (refund == null) return Reply.fail("售后申请不存在");
        if (!Arrays.asList("0", "1", "2").contains(refund.status)) return Reply.fail("当前状态不能关闭售后");
        refund.status = "9";
        refund.updated = MallData.now();
        releaseOrder(data.order(refund.order_id));
        return Reply.ok("售后已关闭", null);
    }

    /**
     * Api/Buyer/delOrderRefund (id) -> BaseBean: removes a closed request ("9", "10").
     */
    Reply deleteRefund(Call call) {
        MallData.Refund refund = ownRefund(call, "id");
        if (refund == null) return Reply.fail("售后申请不存在");
        if (!"9".equals(refund.status) && !"10".equals(refund.status)) return Reply.fail("只能删除已关闭的售后申请");
        data.refunds.remove(refund);
        return Reply.ok("售后申请已删除", null);
    }

    /**
     * Api/Buyer/refundOrderLogistics (withdraw_id, logistics_name, logistics_number) -> BaseBean:
     * the buyer sent the goods of an agreed return back ("1" -> "4", waiting for the seller).
     */
    Reply returnLogistics(Call call) {
        MallData.Refund refund = ownRefund(call, "withdraw_id");
        if (refund == null) return Reply.fail("售后申请不存在");
        if (!"1".equals(refund.status)) return Reply.fail("当前状态不能填写退货物流");
        if (!call.has("logistics_name")) return Reply.fail("请填写物流公司");
        if (!call.has("logistics_number")) return Reply.fail("请填写物流单号");
        refund.logistics_name = call.text("logistics_name");
        refund.logistics_number = call.text("logistics_number");
        refund.logistics_time = MallData.now();
        refund.status = "4";
        return Reply.ok("退货物流已提交", null);
    }

    /**
     * Api/Buyer/getRefundShippingInfo (refund_sn) -> LogisticsRefundBean: the carrier, the number
     * and the trace of the goods sent back, newest first.
     */
    Reply refundShippingInfo(Call call) {
        MallData.Refund refund = ownRefund(call, "refund_sn");
        if (refund == null) return Reply.fail("售后申请不存在");
        if (refund.logistics_time <= 0) return Reply.fail("暂无退货物流信息");
        List<MallData.Trace> traces = new ArrayList<>();
        traces.add(trace(refund.logistics_time, "买家已寄出退货，" + refund.logistics_name + " 运单号：" + refund.logistics_number));
        if ("5".equals(refund.status)) traces.add(trace(refund.updated, "卖家已签收退货"));
        traces.sort((a, b) -> Long.compare(b.time, a.time));
        return Reply.ok(obj("logistics_name", refund.logistics_name, "logistics_number", refund.logistics_number,
                "express_trace", traceJson(traces)));
    }

    // ---------------------------------------------------------------- partial deliveries

    /**
     * Api/Buyer/getPartialList (type "1" to confirm / "2" confirmed, else all; order_sn, page) ->
     * PartilaListBean: the deliveries of one of the user's orders, oldest first.
     */
    Reply partialList(Call call) {
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        String type = call.text("type");
        List<MallData.Partial> found = new ArrayList<>();
        for (MallData.Partial partial : data.partialsOf(order.id)) {
            if ("1".equals(type) && !"0".equals(partial.client_status)) continue;
            if ("2".equals(type) && !"1".equals(partial.client_status)) continue;
            found.add(partial);
        }
        found.sort((a, b) -> Long.compare(a.created, b.created));
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Partial partial : MallData.page(found, call.page(), call.pageSize())) {
            list.add(obj("order_sn", order.id, "invoice_no", partial.invoice_no, "postscript", partial.postscript,
                    "created", String.valueOf(partial.created), "client_status", partial.client_status));
        }
        return Reply.ok(obj("list", list));
    }

    private MallData.Partial partial(MallData.Order order, String invoiceNo) {
        for (MallData.Partial partial : data.partialsOf(order.id)) {
            if (partial.invoice_no.equals(invoiceNo)) return partial;
        }
        return null;
    }

    /** How many of the goods (goods and sku) all the order's deliveries carried. */
    private int shipped(MallData.Order order, MallData.OrderLine line) {
        int sum = 0;
        for (MallData.Partial partial : data.partialsOf(order.id)) {
            for (MallData.OrderLine sent : partial.goods) {
                if (sent.goods_id.equals(line.goods_id) && String.valueOf(sent.sku_id).equals(String.valueOf(line.sku_id))) {
                    sum += sent.num;
                }
            }
        }
        return sum;
    }

    private MallData.OrderLine orderLine(MallData.Order order, MallData.OrderLine sent) {
        for (MallData.OrderLine line : lines(order)) {
            if (line.goods_id.equals(sent.goods_id) && String.valueOf(line.sku_id).equals(String.valueOf(sent.sku_id))) {
                return line;
            }
        }
        return sent;
    }

    /**
     * Api/Buyer/getPartialInfo (id = invoice_no, order_sn) -> PartialDeliveryDetailBean: data holds
     * one row per goods of the delivery: the delivery's numbers, note, carrier, time and state, the
     * goods name and specification, quantity in this delivery, squanity shipped in all deliveries,
     * uquanity still to ship, and the buyer's receipt picture once confirmed.
     */
    Reply partialInfo(Call call) {
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        MallData.Partial partial = partial(order, call.text("id"));
        if (partial == null) return Reply.fail("发货单不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (MallData.OrderLine sent : partial.goods) {
            MallData.OrderLine line = orderLine(order, sent);
            int shipped = shipped(order, line);
            rows.add(obj("delivery_sn", order.id + "-" + partial.invoice_no, "order_sn", order.id,
                    "postscript", partial.postscript, "invoice_no", partial.invoice_no,
                    "created", String.valueOf(partial.created), "updated", String.valueOf(partial.client_time),
                    "name", goodsName(sent), "pvname", pvname(sent), "quantity", String.valueOf(sent.num),
                    "squanity", String.valueOf(shipped), "uquanity", String.valueOf(Math.max(0, line.num - shipped)),
                    "client_status", partial.client_status, "images_url", partial.receipt_img == null ? "" : partial.receipt_img,
                    "clientdate", String.valueOf(partial.client_time)));
        }
        return Reply.ok(Json.arr(rows));
    }

    /**
     * Api/Buyer/addPartialDetail (invoice_no, order_sn, num, img0 the signed receipt) -> BaseBean:
     * the buyer confirms one delivery with its receipt picture. When every delivery is confirmed
     * and they carried all the goods, the order counts as received.
     */
    Reply addPartialDetail(Call call) {
        MallData.Order order = ownOrder(call, "order_sn");
        if (order == null) return Reply.fail("订单不存在");
        MallData.Partial partial = partial(order, call.text("invoice_no"));
        if (partial == null) return Reply.fail("发货单不存在");
        if (!"0".equals(partial.client_status)) return Reply.fail("该发货单已确认");
        List<String> pictures = pictures(call);
        if (pictures.isEmpty()) return Reply.fail("请上传确认收货回执单");
        partial.client_status = "1";
        partial.receipt_img = pictures.get(0);
        partial.client_time = MallData.now();
        boolean all = true;
        for (MallData.Partial one : data.partialsOf(order.id)) all &= "1".equals(one.client_status);
        for (MallData.OrderLine line : lines(order)) all &= shipped(order, line) >= line.num;
        if (all && "waitRecv".equals(order.status)) {
            order.status = "waitComment";
            order.recv_time = MallData.now();
        }
        return Reply.ok("确认收货成功", null);
    }

    // ---------------------------------------------------------------- sales analysis

    /**
     * Api/Buyer/MyShipAnalysis (start, end as yyyy-M-d; empty for this year up to today) ->
     * ShipAnalysis: over the user's paid orders made in the range, one row per goods and
     * specification (quantity bought, squantity shipped, uquantity not yet) and one row per month
     * with sales (total_amount spent, last_gains and year_gains the change in percent against the
     * month before and the same month a year before, "0.00" without a base).
     */
    Reply shipAnalysis(Call call) {
        LocalDate today = LocalDate.now(ZONE);
        LocalDate start;
        LocalDate end;
        try {
            start = call.has("start") ? parseDay(call.text("start")) : today.withDayOfYear(1);
            end = call.has("end") ? parseDay(call.text("end")) : today;
        } catch (DateTimeParseException e) {
            return Reply.fail("日期格式不正确");
        }
        if (end.isBefore(start)) return Reply.fail("开始日期不能晚于结束日期");
        Map<String, int[]> rows = new LinkedHashMap<>();
        Map<String, String[]> names = new LinkedHashMap<>();
        Map<YearMonth, BigDecimal> months = new java.util.TreeMap<>();
        for (MallData.Order order : data.orders) {
            if (!order.user_id.equals(call.user.id) || order.pay_time <= 0 || "closed".equals(order.status)) continue;
            LocalDate made = Instant.ofEpochSecond(order.created).atZone(ZONE).toLocalDate();
            YearMonth month = YearMonth.from(made);
            months.merge(month, MallData.money(total(order)), BigDecimal::add);
            if (made.isBefore(start) || made.isAfter(end)) continue;
            boolean parts = !data.partialsOf(order.id).isEmpty();
            for (MallData.OrderLine line : lines(order)) {
                String key = line.goods_id + "/" + line.sku_id;
                int[] sums = rows.computeIfAbsent(key, k -> new int[2]);
                names.put(key, new String[]{goodsName(line), pvname(line)});
                sums[0] += line.num;
                sums[1] += parts ? Math.min(line.num, shipped(order, line)) : order.ship_time > 0 ? line.num : 0;
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, int[]> row : rows.entrySet()) {
            int[] sums = row.getValue();
            list.add(obj("name", names.get(row.getKey())[0], "pvname", names.get(row.getKey())[1],
                    "quantity", String.valueOf(sums[0]), "squantity", String.valueOf(sums[1]),
                    "uquantity", String.valueOf(sums[0] - sums[1])));
        }
        List<JsonObject> monthList = new ArrayList<>();
        for (Map.Entry<YearMonth, BigDecimal> month : months.entrySet()) {
            YearMonth at = month.getKey();
            if (at.isBefore(YearMonth.from(start)) || at.isAfter(YearMonth.from(end))) continue;
            monthList.add(obj("time", at.toString(), "total_amount", MallData.money(month.getValue()),
                    "last_gains", gain(month.getValue(), months.get(at.minusMonths(1))),
                    "year_gains", gain(month.getValue(), months.get(at.minusYears(1)))));
        }
        return Reply.ok(obj("start", start.format(DAY), "end", end.format(DAY), "data", list, "monthlist", monthList));
    }

    private static LocalDate parseDay(String text) {
        return LocalDate.parse(text, DateTimeFormatter.ofPattern("yyyy-M-d"));
    }

    private static String gain(BigDecimal now, BigDecimal before) {
        if (before == null || before.signum() == 0) return "0.00";
        return MallData.money(now.subtract(before).multiply(BigDecimal.valueOf(100)).divide(before, 2, java.math.RoundingMode.HALF_UP));
    }
}
