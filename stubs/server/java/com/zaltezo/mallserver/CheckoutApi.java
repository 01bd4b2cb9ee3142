package com.zaltezo.mallserver;

import static com.zaltezo.mallserver.Json.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The checkout: settling cart lines, confirming and submitting orders, and paying them (the
 * payment ways, balance, the Alipay / WeChat / UnionPay hand-over and offline transfers). Orders
 * submitted together share a payment number (Order.pay_sn) that the payment paths take as
 * order_sn; an order's own id names just that order. Alipay, WeChat Pay and UnionPay are billing
 * services this server never hears back from, so nothing here marks an order paid by them.
 */
final class CheckoutApi {

    private static final Pattern FREE_OVER = Pattern.compile("满(\\d+(?:\\.\\d+)?)包邮");

    private final MallData data;
    private final Supplier<String> rootUrl;

    CheckoutApi(MallData data, Supplier<String> rootUrl) {
        this.data = data;
        this.rootUrl = rootUrl;
    }

    // ---------------------------------------------------------------- the cart

    /**
     * Api/Goods/settlementCart (user_id, cartGoods: JSON array of ShopCartBean CartGoodsBean, of
     * which id and sku_quantity count) -> BaseBean: keeps the chosen cart lines with those
     * quantities as the lines Api/Goods/confirm and submitOrder order; each must be in the user's
     * cart, on sale and in stock.
     */
    Reply settlementCart(Call call) {
        if (call.has("user_id") && !call.text("user_id").equals(call.user.id)) return Reply.fail("用户信息不符");
        JsonArray entries = array(call.text("cartGoods"));
        if (entries == null) return Reply.fail("参数格式错误");
        List<MallData.CartLine> chosen = new ArrayList<>();
        for (JsonElement entry : entries) {
            if (!entry.isJsonObject() || !entry.getAsJsonObject().has("id")) return Reply.fail("参数格式错误");
            JsonObject bean = entry.getAsJsonObject();
            MallData.CartLine line = cartLine(call.user, bean.get("id").getAsString());
            if (line == null) return Reply.fail("购物车中没有该商品");
            int num = bean.has("sku_quantity") ? number(bean.get("sku_quantity").getAsString()) : line.num;
            MallData.Goods item = data.goods(line.goods_id);
            MallData.Sku sku = item == null ? null : data.sku(item, line.sku_id);
            if (sku == null || item.off_sale) return Reply.fail("商品已失效，请删除后再结算");
            if (num < 1) return Reply.fail("购买数量至少为1");
            if (num > sku.stock) return Reply.fail(item.name + " 库存不足");
            MallData.CartLine copy = new MallData.CartLine();
            copy.id = line.id;
            copy.goods_id = line.goods_id;
            copy.sku_id = line.sku_id;
            copy.num = num;
            chosen.add(copy);
        }
        if (chosen.isEmpty()) return Reply.fail("请选择要结算的商品");
        if (!"1".equals(call.user.status)) return Reply.fail("账户异常，无法购物");
        call.user.settled = chosen;
        return Reply.ok("去结算", null);
    }

    /**
     * /Api/Goods/collect (goods_ids: JSON array of {goods_id, sku_id}, or goods ids joined by "/")
     * -> BaseBean: moves the cart lines to the favourites: the goods join favorite_goods and the
     * lines (of that sku, or all of the goods when none is named) leave the cart.
     */
    Reply collect(Call call) {
        Map<String, String> chosen = new LinkedHashMap<>();
        String text = call.text("goods_ids");
        if (text.startsWith("[")) {
            JsonArray entries = array(text);
            if (entries == null) return Reply.fail("参数格式错误");
            for (JsonElement entry : entries) {
                if (!entry.isJsonObject() || !entry.getAsJsonObject().has("goods_id")) return Reply.fail("参数格式错误");
                JsonObject bean = entry.getAsJsonObject();
                chosen.put(bean.get("goods_id").getAsString() + "/" + (bean.has("sku_id") ? bean.get("sku_id").getAsString() : ""),
                        bean.get("goods_id").getAsString());
            }
        } else {
            for (String id : text.split("/")) if (!id.trim().isEmpty()) chosen.put(id.trim() + "/", id.trim());
        }
        if (chosen.isEmpty()) return Reply.fail("请选择要移入收藏的商品");
        for (String goodsId : chosen.values()) {
            if (data.goods(goodsId) == null) return Reply.fail("商品不存在");
        }
        for (String goodsId : chosen.values()) {
            if (!call.user.favorite_goods.contains(goodsId)) {
                call.user.favorite_goods.add(goodsId);
                data.goods(goodsId).collect_num++;
            }
        }
        call.user.cart.removeIf(line -> chosen.containsKey(line.goods_id + "/" + line.sku_id)
                || chosen.containsKey(line.goods_id + "/"));
        return Reply.ok("已移入收藏", null);
    }

    // ---------------------------------------------------------------- confirming and submitting

    /** One shop's part of an order being confirmed. */
    private static final class Part {
        MallData.Shop shop;
        String shopId;
        final List<MallData.CartLine> lines = new ArrayList<>();
        BigDecimal subtotal = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        int pieces;
        int maxCredits;
        List<MallData.Coupon> coupons = new ArrayList<>();
    }

    /**
     * Api/Goods/confirm (type: "buyNow" for the goods detail's buy-now line, otherwise the lines
     * settlementCart chose; address_id) -> ConfirmOrderBean: the lines grouped by shop with each
     * shop's subtotal, shipping for that address, the claimed coupons it may use and the most
     * credits it may take, plus the totals and the user's credits.
     */
    Reply confirm(Call call) {
        MallData.Address address = address(call.user, call.text("address_id"));
        if (address == null) return Reply.fail("请选择收货地址");
        List<MallData.CartLine> lines = linesToOrder(call);
        if (lines == null) return Reply.fail("请先选择要结算的商品");
        List<Part> parts = new ArrayList<>();
        String problem = parts(call.user, lines, address, parts);
        if (problem != null) return Reply.fail(problem);
        BigDecimal rate = MallData.money(data.checkout.credits_rate);
        List<JsonObject> groups = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        int pieces = 0;
        for (Part part : parts) {
            List<JsonObject> goods = new ArrayList<>();
            for (MallData.CartLine line : part.lines) {
                MallData.Goods item = data.goods(line.goods_id);
                goods.add(obj("goods_name", item.name, "goods_img", item.img, "pvname", MallData.pvname(item, line.sku_id),
                        "price", MallData.money(MallData.money(data.sku(item, line.sku_id).price)),
                        "sku_quantity", String.valueOf(line.num)));
            }
            List<JsonObject> coupons = new ArrayList<>();
            for (MallData.Coupon coupon : part.coupons) {
                coupons.add(obj("id", coupon.id, "coupon_type_name", MallData.couponTypeName(coupon),
                        "coupon_sale", coupon.coupon_sale, "user_type_name", MallData.userTypeName(coupon),
                        "start_time", String.valueOf(coupon.start_time), "end_time", String.valueOf(coupon.end_time),
                        "is_receiver", 1));
            }
            groups.add(obj("seller_id", part.shopId, "shop_name", part.shop == null ? "" : part.shop.name,
                    "goods_type", part.lines.size(), "goods_total", part.pieces,
                    "shop_sub", part.subtotal, "sellerFreight", part.freight, "use_max_credits", part.maxCredits,
                    "use_max_credits_money", MallData.money(rate.multiply(BigDecimal.valueOf(part.maxCredits))),
                    "cartGoods", goods, "coupon", coupons));
            total = total.add(part.subtotal);
            freight = freight.add(part.freight);
            pieces += part.pieces;
        }
        return Reply.ok(obj("goodsList", groups, "total_amount", total, "freight_total", freight,
                "goods_type", lines.size(), "goods_total", pieces,
                "user_credits", obj("credits", call.user.credits,
                        "credits_money", MallData.money(rate.multiply(BigDecimal.valueOf(call.user.credits))),
                        "credits_rate_money", rate)));
    }

    /**
     * Api/Goods/submitOrder (address_id, ext_info: JSON array of ExtInfo, one per shop: seller_id,
     * remark, coupon_id, is_invoice, use_credits_num; type as for confirm) -> OrderSuccessBean: one
     * order per shop, waiting for payment, with the address as it is now, the coupon's discount,
     * the credits' deduction and shipping; the stock goes down, the ordered lines leave the cart
     * and the credits are spent. order_sn is the payment number of the orders together, user_money
     * the balance.
     */
    Reply submitOrder(Call call) {
        if (!"1".equals(call.user.status)) return Reply.fail("账户异常，无法购物");
        MallData.Address address = address(call.user, call.text("address_id"));
        if (address == null) return Reply.fail("请选择收货地址");
        List<MallData.CartLine> lines = linesToOrder(call);
        if (lines == null) return Reply.fail("请先选择要结算的商品");
        List<Part> parts = new ArrayList<>();
        String problem = parts(call.user, lines, address, parts);
        if (problem != null) return Reply.fail(problem);
        Map<String, JsonObject> extInfo = new HashMap<>();
        if (call.has("ext_info")) {
            JsonArray entries = array(call.text("ext_info"));
            if (entries == null) return Reply.fail("参数格式错误");
            for (JsonElement entry : entries) {
                if (!entry.isJsonObject() || !entry.getAsJsonObject().has("seller_id")) return Reply.fail("参数格式错误");
                extInfo.put(entry.getAsJsonObject().get("seller_id").getAsString(), entry.getAsJsonObject());
            }
        }
        BigDecimal rate = MallData.money(data.checkout.credits_rate);
        List<MallData.Order> made = new ArrayList<>();
        List<String> couponsUsed = new ArrayList<>();
        int creditsUsed = 0;
        for (Part part : parts) {
            JsonObject ext = extInfo.containsKey(part.shopId) ? extInfo.get(part.shopId) : new JsonObject();
            MallData.Order order = new MallData.Order();
            order.shop_id = part.shopId;
            order.remark = text(ext, "remark");
            String couponId = text(ext, "coupon_id");
            BigDecimal discount = BigDecimal.ZERO;
            if (!couponId.isEmpty()) {
                MallData.Coupon coupon = data.coupon(couponId);
                if (coupon == null || !part.coupons.contains(coupon)) return Reply.fail("该优惠券不能用于此订单");
                if (couponsUsed.contains(couponId)) return Reply.fail("同一张优惠券只能使用一次");
                couponsUsed.add(couponId);
                discount = discount(coupon, part.subtotal);
                order.coupon_id = couponId;
            }
            int credits = number(text(ext, "use_credits_num").isEmpty() ? "0" : text(ext, "use_credits_num"));
            if (credits < 0 || credits > part.maxCredits) return Reply.fail("超出积分可用限制");
            creditsUsed += credits;
            BigDecimal creditAmount = rate.multiply(BigDecimal.valueOf(credits));
            order.discount = MallData.money(discount);
            order.credits_used = credits;
            order.credit_amount = MallData.money(creditAmount);
            order.shipping_fee = MallData.money(part.freight);
            order.total = MallData.money(part.subtotal.add(part.freight).subtract(discount).subtract(creditAmount)
                    .max(BigDecimal.ZERO));
            order.goods = new ArrayList<>();
            for (MallData.CartLine line : part.lines) {
                MallData.OrderLine ordered = new MallData.OrderLine();
                ordered.goods_id = line.goods_id;
                ordered.sku_id = line.sku_id;
                ordered.num = line.num;
                ordered.price = MallData.money(MallData.money(data.sku(data.goods(line.goods_id), line.sku_id).price));
                order.goods.add(ordered);
            }
            made.add(order);
        }
        if (creditsUsed > call.user.credits) return Reply.fail("超出积分可用限制");

        MallData.Address kept = copy(address);
        for (MallData.Order order : made) {
            order.id = data.newOrderId();
            order.user_id = call.user.id;
            order.status = "waitPay";
            order.created = MallData.now();
            order.address = kept;
            data.orders.add(order);
        }
        String paySn = made.size() == 1 ? made.get(0).id : "P" + made.get(0).id;
        for (MallData.Order order : made) order.pay_sn = paySn;
        for (MallData.CartLine line : lines) data.sku(data.goods(line.goods_id), line.sku_id).stock -= line.num;
        call.user.credits -= creditsUsed;
        if ("buyNow".equals(call.text("type"))) {
            call.user.buy_now = null;
        } else {
            for (MallData.CartLine line : lines) call.user.cart.removeIf(inCart -> inCart.id == line.id);
            call.user.settled = null;
        }
        return Reply.ok("下单成功", obj("order_sn", paySn, "user_money", MallData.money(MallData.money(call.user.money))));
    }

    /** The lines the call orders: the buy-now line or the settled cart lines still in the cart; null when none. */
    private static List<MallData.CartLine> linesToOrder(Call call) {
        List<MallData.CartLine> lines = new ArrayList<>();
        if ("buyNow".equals(call.text("type"))) {
            if (call.user.buy_now != null) lines.add(call.user.buy_now);
        } else if (call.user.settled != null) {
            for (MallData.CartLine line : call.user.settled) {
                if (cartLine(call.user, String.valueOf(line.id)) != null) lines.add(line);
            }
        }
        return lines.isEmpty() ? null : lines;
    }

    /**
     * Groups the lines by shop into parts with subtotal, shipping, the coupons each may use and
     * its most credits; answers what stops the order, or null.
     */
    private String parts(MallData.User user, List<MallData.CartLine> lines, MallData.Address address, List<Part> into) {
        Map<String, Part> byShop = new LinkedHashMap<>();
        for (MallData.CartLine line : lines) {
            MallData.Goods item = data.goods(line.goods_id);
            MallData.Sku sku = item == null ? null : data.sku(item, line.sku_id);
            if (sku == null || item.off_sale) return "商品已失效";
            if (line.num > sku.stock) return item.name + " 库存不足";
            Part part = byShop.get(item.shop_id);
            if (part == null) {
                part = new Part();
                part.shopId = item.shop_id;
                part.shop = data.shop(item.shop_id);
                byShop.put(item.shop_id, part);
            }
            part.lines.add(line);
            part.subtotal = part.subtotal.add(MallData.money(sku.price).multiply(BigDecimal.valueOf(line.num)));
            part.pieces += line.num;
        }
        BigDecimal rate = MallData.money(data.checkout.credits_rate);
        for (Part part : byShop.values()) {
            part.subtotal = part.subtotal.setScale(2, RoundingMode.HALF_UP);
            boolean free = true;
            for (MallData.CartLine line : part.lines) {
                free &= freeShipping(data.goods(line.goods_id), part, address);
            }
            part.freight = free ? BigDecimal.ZERO.setScale(2) : MallData.money(data.checkout.shipping_fee).setScale(2, RoundingMode.HALF_UP);
            if (rate.signum() > 0) {
                BigDecimal most = part.subtotal.multiply(BigDecimal.valueOf(data.checkout.credits_max_percent))
                        .divide(BigDecimal.valueOf(100)).divide(rate, 0, RoundingMode.DOWN);
                part.maxCredits = Math.min(user.credits, most.intValue());
            }
            for (String id : user.coupons) {
                MallData.Coupon coupon = data.coupon(id);
                if (coupon != null && usable(user, coupon, part)) part.coupons.add(coupon);
            }
            into.add(part);
        }
        return null;
    }

    /**
     * Whether the goods ships free in this part to the address, by its template: 全国包邮 always,
     * 满N包邮 from a shop subtotal of N, 省内包邮 within the shop's province; other goods pay shipping.
     */
    private static boolean freeShipping(MallData.Goods item, Part part, MallData.Address address) {
        String template = item.template_name == null ? "" : item.template_name;
        if (template.equals("全国包邮")) return true;
        Matcher over = FREE_OVER.matcher(template);
        if (over.find()) return part.subtotal.compareTo(new BigDecimal(over.group(1))) >= 0;
        if (template.equals("省内包邮")) return part.shop != null && address.province.equals(part.shop.province_id);
        return false;
    }

    /**
     * A claimed coupon serves a shop's part while it runs, is the shop's own or the platform's for
     * all goods, the part reaches its threshold and no earlier order of the user used it.
     */
    private boolean usable(MallData.User user, MallData.Coupon coupon, Part part) {
        long now = MallData.now();
        if (coupon.start_time > now || coupon.end_time <= now) return false;
        boolean fits = coupon.shop_id.equals(part.shopId) || ("0".equals(coupon.shop_id) && "5".equals(coupon.user_type));
        if (!fits || part.subtotal.compareTo(MallData.money(coupon.coupon_limit)) < 0) return false;
        return !couponUsed(data, user, coupon.id);
    }

    /** True when one of the user's orders used the coupon. */
    static boolean couponUsed(MallData data, MallData.User user, String couponId) {
        for (MallData.Order order : data.orders) {
            if (order.user_id.equals(user.id) && couponId.equals(order.coupon_id)) return true;
        }
        return false;
    }

    /** What the coupon takes off the subtotal: coupon_sale yuan ("1"), or down to coupon_sale percent ("2", 95 = 9.5折). */
    private static BigDecimal discount(MallData.Coupon coupon, BigDecimal subtotal) {
        BigDecimal sale = MallData.money(coupon.coupon_sale);
        BigDecimal off = "2".equals(coupon.coupon_type)
                ? subtotal.multiply(BigDecimal.valueOf(100).subtract(sale)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                : sale;
        return off.min(subtotal);
    }

    // ---------------------------------------------------------------- paying

    /**
     * Api/Buyer/getPayment -> Payment: the payment ways switched on (alipay, wxpay, unionpay,
     * remit) with what the app hands to each; set_money is the most one online payment may be.
     */
    Reply payment(Call call) {
        JsonObject ways = new JsonObject();
        Map<String, MallData.PayWay> payments = data.checkout.payments == null
                ? new HashMap<String, MallData.PayWay>() : data.checkout.payments;
        BigDecimal large = MallData.money(data.checkout.large_amount);
        for (Map.Entry<String, MallData.PayWay> entry : payments.entrySet()) {
            MallData.PayWay way = entry.getValue();
            String notify = way.notify_url == null || way.notify_url.isEmpty() ? "" : rootUrl.get() + way.notify_url;
            switch (entry.getKey()) {
                case "alipay":
                    ways.add("alipay", obj("status", way.status, "app_id", way.app_id, "private_key", way.private_key,
                            "notify_url", notify, "set_money", large));
                    break;
                case "wxpay":
                    ways.add("wxpay", obj("status", way.status, "appid", way.app_id, "mchid", way.mch_id, "key", way.key,
                            "notify_url", notify, "set_money", large));
                    break;
                default:
                    ways.add(entry.getKey(), obj("status", way.status));
            }
        }
        return Reply.ok(ways);
    }

    /**
     * Api/Goods/pay (order_sn) -> OrderPayInfo: what the orders of the payment number still owe
     * (real_amount), when they were made, the online limit (set_money) and the user's balance.
     */
    Reply payInfo(Call call) {
        List<MallData.Order> orders = unpaid(call);
        if (orders == null) return Reply.fail("订单不存在");
        if (orders.isEmpty()) return Reply.fail("订单已支付");
        return Reply.ok(obj("number", call.text("order_sn"), "real_amount", MallData.money(owed(orders)),
                "created", String.valueOf(orders.get(0).created), "set_money", MallData.money(MallData.money(data.checkout.large_amount)),
                "dateForm", 0, "user_money", MallData.money(MallData.money(call.user.money))));
    }

    /**
     * Api/Goods/confirmPayOrders (order_sn, pay_type, user_money, pass) -> ConfirmOrderPayBean.
     * pay_type "0": the balance pays all (pass is the pay password, user_money the amount the app
     * shows, which must still be owed); the orders wait for shipping and the balance drops. "1"
     * Alipay / "2" WeChat Pay with the balance: answers that way as status and money, what the
     * balance leaves to pay; nothing is paid until that service confirms, which never reaches this
     * server.
     */
    Reply confirmPayOrders(Call call) {
        List<MallData.Order> orders = unpaid(call);
        if (orders == null) return Reply.fail("订单不存在");
        if (orders.isEmpty()) return Reply.fail("订单已支付");
        MallData.User user = call.user;
        BigDecimal owed = owed(orders);
        BigDecimal balance = MallData.money(user.money);
        if (user.pay_password == null || user.pay_password.isEmpty()) return Reply.fail("请先设置支付密码");
        if (call.has("pass") && !call.text("pass").equals(user.pay_password)) return Reply.fail("支付密码错误");
        switch (call.text("pay_type")) {
            case "0":
                if (!call.has("pass")) return Reply.fail("请输入支付密码");
                if (MallData.money(call.text("user_money")).compareTo(owed) != 0) return Reply.fail("支付金额有误，请刷新后重试");
                if (balance.compareTo(owed) < 0) return Reply.fail("余额不足");
                MallData.changeMoney(user, owed.negate(), "消费", "订单支付 " + call.text("order_sn"));
                for (MallData.Order order : orders) {
                    order.status = "waitSend";
                    order.pay_type = "balance";
                    order.pay_time = MallData.now();
                }
                return Reply.ok("支付成功", obj("status", "0", "money", "0.00"));
            case "1":
            case "2":
                String way = "1".equals(call.text("pay_type")) ? "alipay" : "wxpay";
                if (!switchedOn(way)) return Reply.fail("该支付方式暂不可用");
                BigDecimal rest = owed.subtract(balance.max(BigDecimal.ZERO)).max(BigDecimal.ZERO);
                return Reply.ok("请继续支付", obj("status", call.text("pay_type"), "money", MallData.money(rest)));
            default:
                return Reply.fail("请选择支付方式");
        }
    }

    /**
     * Api/Public/getAppUnionPayTn (order_sn) -> UnionpayInfoBean: a UnionPay transaction number
     * (tn) for what the orders owe, while UnionPay is on and the amount within the online limit.
     */
    Reply unionPayTn(Call call) {
        List<MallData.Order> orders = unpaid(call);
        if (orders == null) return Reply.fail("订单不存在");
        if (orders.isEmpty()) return Reply.fail("订单已支付");
        if (!switchedOn("unionpay")) return Reply.fail("银联支付暂不可用");
        BigDecimal large = MallData.money(data.checkout.large_amount);
        if (large.signum() > 0 && owed(orders).compareTo(large) > 0) return Reply.fail("订单金额超出在线支付限额");
        String digits = call.text("order_sn").replaceAll("\\D", "");
        String tail = String.format("%7s", digits.length() > 7 ? digits.substring(digits.length() - 7) : digits).replace(' ', '0');
        return Reply.ok(obj("tn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + tail));
    }

    /**
     * Api/Goods/changePayType (order_sn) -> ChangePayTypeBean: drops the offline transfer of the
     * unpaid orders (not one already confirmed) so another way may pay; data is the number to pay.
     */
    Reply changePayType(Call call) {
        List<MallData.Order> orders = unpaid(call);
        if (orders == null) return Reply.fail("订单不存在");
        if (orders.isEmpty()) return Reply.fail("订单已支付");
        for (MallData.Order order : orders) {
            if (order.remit != null && "3".equals(order.remit.status)) return Reply.fail("转账已确认，无法更换支付方式");
        }
        for (MallData.Order order : orders) order.remit = null;
        return Reply.ok("请选择其他支付方式", Json.of(call.text("order_sn")));
    }

    // ---------------------------------------------------------------- offline transfers

    /**
     * Api/Goods/remit (order_sn: a payment number, an order or a recharge request) -> RemitBean:
     * the transfer reported so far (remit_info, null before one), the number and amount, the
     * accounts to pay to and the orders the transfer covers with what each still owes.
     */
    Reply remit(Call call) {
        String sn = call.text("order_sn");
        List<MallData.Order> orders = orders(call.user, sn);
        MallData.Recharge recharge = orders.isEmpty() ? recharge(call.user, sn) : null;
        if (orders.isEmpty() && recharge == null) return Reply.fail("订单不存在");
        MallData.Remit remit;
        BigDecimal amount = BigDecimal.ZERO;
        List<JsonObject> list = new ArrayList<>();
        if (recharge != null) {
            remit = recharge.remit;
            amount = MallData.money(recharge.money);
        } else {
            remit = orders.get(0).remit;
            for (MallData.Order order : orders) {
                amount = amount.add(MallData.money(order.total));
                list.add(obj("order_sn", order.id,
                        "surplus_amount", "waitPay".equals(order.status) ? MallData.money(MallData.money(order.total)) : "0.00"));
            }
        }
        Map<String, String> account = data.checkout.remit_account == null
                ? new HashMap<String, String>() : data.checkout.remit_account;
        JsonObject accounts = new JsonObject();
        for (Map.Entry<String, String> entry : account.entrySet()) accounts.addProperty(entry.getKey(), entry.getValue());
        return Reply.ok(obj("remit_info", remit == null ? null : obj("remit_img", remit.remit_img,
                        "is_invoice", remit.is_invoice, "remit_trade_id", remit.remit_trade_id, "status", remit.status,
                        "remark", remit.remark, "created", String.valueOf(remit.created)),
                "order_info", obj("order_sn", sn, "amount", MallData.money(amount)),
                "remit_account", accounts, "order_list", list));
    }

    /**
     * Api/Goods/saveRemitInfo (multipart: order_sn, ext (JSON of the pictures), num, the
     * pictures remit_img0.. remit_img(num-1), remit_desc (the transfer number, made here when
     * blank), invoice "1" / "0") -> BaseBean: reports the transfer for the unpaid orders (or the
     * recharge request); it then waits for the mall's check (status "1"). A transfer waiting or
     * confirmed already may not be sent again.
     */
    Reply saveRemitInfo(Call call) {
        String sn = call.text("order_sn");
        List<MallData.Order> orders = orders(call.user, sn);
        MallData.Recharge recharge = orders.isEmpty() ? recharge(call.user, sn) : null;
        if (orders.isEmpty() && recharge == null) return Reply.fail("订单不存在");
        if (!switchedOn("remit")) return Reply.fail("银行转账暂不可用");
        List<MallData.Order> open = new ArrayList<>();
        for (MallData.Order order : orders) if ("waitPay".equals(order.status)) open.add(order);
        if (recharge == null && open.isEmpty()) return Reply.fail("订单已支付");
        MallData.Remit before = recharge != null ? recharge.remit : open.get(0).remit;
        if (before != null && "1".equals(before.status)) return Reply.fail("转账信息审核中，请勿重复提交");
        if (before != null && "3".equals(before.status)) return Reply.fail("转账已确认");
        int num = call.number("num", 0);
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            String path = call.text("remit_img" + i);
            if (data.uploads.containsKey(path)) pictures.add(path);
        }
        if (pictures.isEmpty() || pictures.size() != num) return Reply.fail("请上传转账凭证");
        MallData.Remit remit = new MallData.Remit();
        remit.remit_trade_id = call.has("remit_desc") ? call.text("remit_desc") : "HK" + sn.replaceAll("\\D", "");
        remit.remit_img = String.join(",", pictures);
        remit.is_invoice = "1".equals(call.text("invoice")) ? "1" : "0";
        remit.status = "1";
        remit.remark = "";
        remit.created = MallData.now();
        if (recharge != null) {
            recharge.remit = remit;
            recharge.status = "1";
        }
        for (MallData.Order order : open) order.remit = remit;
        return Reply.ok("转账信息已提交，请等待确认", null);
    }

    // ---------------------------------------------------------------- helpers

    /** The user's orders of the payment number, or the one order with that id; empty when none. */
    private List<MallData.Order> orders(MallData.User user, String sn) {
        List<MallData.Order> list = new ArrayList<>();
        for (MallData.Order order : data.orders) {
            if (order.user_id.equals(user.id) && sn.equals(order.pay_sn)) list.add(order);
        }
        if (list.isEmpty()) {
            MallData.Order order = data.order(sn);
            if (order != null && order.user_id.equals(user.id)) list.add(order);
        }
        return list;
    }

    /** The unpaid ones of the orders order_sn names; null when it names none of the user's. */
    private List<MallData.Order> unpaid(Call call) {
        List<MallData.Order> orders = orders(call.user, call.text("order_sn"));
        if (orders.isEmpty()) return null;
        orders.removeIf(order -> !"waitPay".equals(order.status));
        return orders;
    }

    private MallData.Recharge recharge(MallData.User user, String sn) {
        MallData.Recharge recharge = data.recharge(sn);
        return recharge != null && recharge.user_id.equals(user.id) ? recharge : null;
    }

    private static BigDecimal owed(List<MallData.Order> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        for (MallData.Order order : orders) sum = sum.add(MallData.money(order.total));
        return sum;
    }

    private boolean switchedOn(String way) {
        MallData.PayWay payWay = data.checkout.payments == null ? null : data.checkout.payments.get(way);
        return payWay != null && "1".equals(payWay.status);
    }

    private static MallData.CartLine cartLine(MallData.User user, String id) {
        for (MallData.CartLine line : user.cart) if (String.valueOf(line.id).equals(id)) return line;
        return null;
    }

    private static MallData.Address address(MallData.User user, String id) {
        for (MallData.Address address : user.addresses) if (address.id.equals(id)) return address;
        return null;
    }

    private static MallData.Address copy(MallData.Address address) {
        MallData.Address copy = new MallData.Address();
        copy.id = address.id;
        copy.name = address.name;
        copy.mobile = address.mobile;
        copy.zipcode = address.zipcode;
        copy.province = address.province;
        copy.city = address.city;
        copy.district = address.district;
        copy.town = address.town;
        copy.vill = address.vill;
        copy.address = address.address;
        copy.flag = address.flag;
        return copy;
    }

    private static JsonArray array(String text) {
        try {
            JsonElement parsed = new JsonParser().parse(text);
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
