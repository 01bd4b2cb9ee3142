package com.zaltezo.mallserver;

import static com.zaltezo.mallserver.Json.obj;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The Api/Goods/* paths: goods lists and details, comments, brands and the cart. Keys follow the
 * app's beans in model.remote.bean (named in each method).
 */
final class GoodsApi {

    private final MallData data;
    private final Supplier<String> rootUrl;

    GoodsApi(MallData data, Supplier<String> rootUrl) {
        this.data = data;
        this.rootUrl = rootUrl;
    }

    // ---------------------------------------------------------------- goods

    /**
     * Api/Goods/getGoodsList (name, cat_id, brand_id, seller_id, seller_cat_id, min_price,
     * max_price, type, orderby, page) -> SearchListBean: the goods on sale that pass every filter
     * sent (name in the goods or brand name, brand_id one of a comma-separated list, cat_id the category or one below it, type "act" only
     * goods with a running promotion), sorted by orderby (collectDesc, saleDesc, priceAsc,
     * priceDesc; otherwise by id), one page.
     */
    Reply goodsList(Call call) {
        List<MallData.Goods> found = new ArrayList<>();
        for (MallData.Goods item : data.goods) {
            if (item.off_sale) continue;
            if (call.has("name") && !nameMatches(item, call.text("name"))) continue;
            if (call.has("cat_id") && !data.categoryWithin(item.cat_id, call.text("cat_id"))) continue;
            if (call.has("brand_id") && !Arrays.asList(call.text("brand_id").split(",")).contains(item.brand_id)) continue;
            if (call.has("seller_id") && !call.text("seller_id").equals(item.shop_id)) continue;
            if (call.has("seller_cat_id") && !call.text("seller_cat_id").equals(item.seller_cat_id)) continue;
            BigDecimal price = MallData.minPrice(item);
            if (call.has("min_price") && price.compareTo(MallData.money(call.text("min_price"))) < 0) continue;
            if (call.has("max_price") && price.compareTo(MallData.money(call.text("max_price"))) > 0) continue;
            if ("act".equals(call.text("type")) && MallData.runningPromotion(item) == null) continue;
            found.add(item);
        }
        Comparator<MallData.Goods> order;
        switch (call.text("orderby")) {
            case "collectDesc":
                order = Comparator.comparingInt((MallData.Goods g) -> g.collect_num).reversed();
                break;
            case "saleDesc":
                order = Comparator.comparingInt((MallData.Goods g) -> g.sales).reversed();
                break;
            case "priceAsc":
                order = Comparator.comparing(MallData::minPrice);
                break;
            case "priceDesc":
                order = Comparator.comparing(MallData::minPrice).reversed();
                break;
            default:
                order = Comparator.comparingInt((MallData.Goods g) -> Integer.parseInt(g.id));
        }
        found.sort(order);
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Goods item : MallData.page(found, call.page(), call.pageSize())) {
            MallData.Promotion promotion = MallData.runningPromotion(item);
            list.add(obj("id", item.id, "name", item.name, "images_url", item.img,
                    "shop_price", MallData.money(MallData.minPrice(item)),
                    "count_sales", String.valueOf(item.sales), "collect_num", String.valueOf(item.collect_num),
                    "invent_stock", String.valueOf(MallData.stock(item)),
                    "activityInfo", promotion == null ? null : obj("act_min_price", promotion.min_price,
                            "leftSecs", promotion.end_time - MallData.now())));
        }
        return Reply.ok(obj("list", list));
    }

    private boolean nameMatches(MallData.Goods item, String keyword) {
        String lower = keyword.toLowerCase();
        MallData.Brand brand = data.brand(item.brand_id);
        return item.name.toLowerCase().contains(lower) || (brand != null && brand.name.toLowerCase().contains(lower));
    }

    /**
     * Api/Goods/goodsInfo (id) -> GoodsInfoBean: the goods with its shop, the shop's coupons (with
     * the user's claim state), specifications and their prices and stock, the two latest comments,
     * the running promotion and whether the user keeps it among the favourites; inspect_file, the
     * inspection report, as a full address on this server.
     */
    Reply goodsInfo(Call call) {
        MallData.Goods item = data.goods(call.text("id"));
        if (item == null) return Reply.fail("商品不存在");
        if (item.off_sale) return Reply.fail("商品已下架");
        MallData.Shop shop = data.shop(item.shop_id);
        MallData.Brand brand = data.brand(item.brand_id);

        List<JsonObject> coupons = new ArrayList<>();
        for (MallData.Coupon coupon : data.coupons) {
            if (coupon.shop_id.equals(item.shop_id) && "1".equals(MallData.couponStatus(coupon))) {
                coupons.add(obj("id", coupon.id, "coupon_type", coupon.coupon_type,
                        "coupon_type_name", MallData.couponTypeName(coupon), "coupon_sale", coupon.coupon_sale,
                        "start_time", String.valueOf(coupon.start_time), "end_time", String.valueOf(coupon.end_time),
                        "user_type_name", MallData.userTypeName(coupon),
                        "is_reciever", MallData.hasCoupon(call.user, coupon) ? 1 : 0));
            }
        }
        List<JsonObject> specs = new ArrayList<>();
        for (MallData.Spec spec : item.specs) {
            List<JsonObject> options = new ArrayList<>();
            for (MallData.Option option : spec.options) options.add(obj("id", option.id, "name", option.name));
            specs.add(obj("name", spec.name, "son", options));
        }
        List<JsonObject> skus = new ArrayList<>();
        for (MallData.Sku sku : item.skus) {
            skus.add(obj("vid", sku.vid, "pvname", MallData.pvname(item, sku.vid),
                    "price", MallData.money(MallData.money(sku.price)), "goods_num", String.valueOf(sku.stock)));
        }
        List<MallData.Comment> comments = data.commentsOf(item.id);
        List<JsonObject> latest = new ArrayList<>();
        for (MallData.Comment comment : MallData.page(comments, 1, 2)) latest.add(comment(comment));
        MallData.Promotion promotion = MallData.runningPromotion(item);
        Map<String, String> attrs = item.attrs == null ? new LinkedHashMap<String, String>() : item.attrs;

        return Reply.ok(obj("id", item.id, "seller_id", item.shop_id,
                "is_collect", call.user != null && call.user.favorite_goods.contains(item.id) ? 1 : 0,
                "name", item.name, "goods_sn", item.goods_sn, "goods_img", item.img, "goods_desc", item.desc,
                "shop_price", MallData.money(MallData.minPrice(item)), "max_price", MallData.money(MallData.maxPrice(item)),
                "template_name", item.template_name, "commentTotal", String.valueOf(comments.size()),
                "img_ext", item.images, "video_file", item.video_file, "inspect_file", item.inspect_file == null ? null : rootUrl.get() + item.inspect_file,
                "attr_str", new Gson().toJson(attrs), "brand_name", brand == null ? "" : brand.name,
                "warranty", item.warranty, "product_time", String.valueOf(item.product_time),
                "shop", shop == null ? null : obj("logo", shop.logo, "name", shop.name, "rank_icon", shop.rank_icon),
                "coupon_list", coupons, "sku_list", specs, "skuResult", skus, "commentList", latest,
                "activityInfo", promotion == null ? null : obj("act_min_price", promotion.min_price,
                        "act_max_price", promotion.max_price, "leftSecs", promotion.end_time - MallData.now())));
    }

    /** A comment as GoodsInfoBean.CommentListBean and GoodsCommentInfoBean.CommentListBean read it. */
    private static JsonObject comment(MallData.Comment comment) {
        List<JsonObject> replies = new ArrayList<>();
        if (comment.reply != null) {
            for (MallData.CommentReply reply : comment.reply) {
                replies.add(obj("user_id", reply.user_id, "content", reply.content));
            }
        }
        return obj("user_img", comment.user_img, "user_name", comment.user_name,
                "created", String.valueOf(comment.created), "content", comment.content,
                "comment_rank", String.valueOf(comment.rank),
                "images", comment.images == null ? new ArrayList<String>() : comment.images, "reply", replies);
    }

    /**
     * Api/Goods/getGoodsCommentList (id, type, page) -> GoodsCommentInfoBean: how many comments
     * each filter holds and one page of those under type (all, img with pictures, well 4-5 stars,
     * medium 3, bay 1-2), newest first.
     */
    Reply commentList(Call call) {
        MallData.Goods item = data.goods(call.text("id"));
        if (item == null) return Reply.fail("商品不存在");
        List<MallData.Comment> all = data.commentsOf(item.id);
        int well = 0, medium = 0, bad = 0, picture = 0;
        List<MallData.Comment> chosen = new ArrayList<>();
        String type = call.has("type") ? call.text("type") : "all";
        for (MallData.Comment comment : all) {
            String kind = comment.rank >= 4 ? "well" : comment.rank == 3 ? "medium" : "bay";
            boolean hasPicture = comment.images != null && !comment.images.isEmpty();
            if (kind.equals("well")) well++;
            else if (kind.equals("medium")) medium++;
            else bad++;
            if (hasPicture) picture++;
            if (type.equals("all") || type.equals(kind) || (type.equals("img") && hasPicture)) chosen.add(comment);
        }
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Comment comment : MallData.page(chosen, call.page(), call.pageSize())) list.add(comment(comment));
        return Reply.ok(obj("comment", obj("total", all.size(), "well", well, "medium", medium, "bay", bad,
                "picture", picture), "commentList", list));
    }

    /**
     * Api/Goods/getBrandList (type) -> BrandBean: data is the list of brands; type "recommend" keeps
     * the recommended ones.
     */
    Reply brandList(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (MallData.Brand brand : data.brands) {
            if ("recommend".equals(call.text("type")) && !brand.recommend) continue;
            list.add(obj("id", brand.id, "name", brand.name, "logo", brand.logo));
        }
        return Reply.ok(Json.arr(list));
    }

    // ---------------------------------------------------------------- cart

    /**
     * Api/Goods/getCartsList -> ShopCartBean: the user's cart lines grouped by shop (goodsList),
     * each shop with its claimable coupons.
     */
    Reply cartsList(Call call) {
        Map<String, List<MallData.CartLine>> byShop = new LinkedHashMap<>();
        for (MallData.CartLine line : call.user.cart) {
            MallData.Goods item = data.goods(line.goods_id);
            String shopId = item == null ? "0" : item.shop_id;
            if (!byShop.containsKey(shopId)) byShop.put(shopId, new ArrayList<MallData.CartLine>());
            byShop.get(shopId).add(line);
        }
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<String, List<MallData.CartLine>> entry : byShop.entrySet()) {
            MallData.Shop shop = data.shop(entry.getKey());
            List<JsonObject> lines = new ArrayList<>();
            for (MallData.CartLine line : entry.getValue()) {
                MallData.Goods item = data.goods(line.goods_id);
                MallData.Sku sku = item == null ? null : data.sku(item, line.sku_id);
                boolean invalid = item == null || item.off_sale || sku == null;
                lines.add(obj("id", String.valueOf(line.id), "goods_id", line.goods_id, "sku_id", line.sku_id,
                        "goods_name", item == null ? "" : item.name, "goods_img", item == null ? "" : item.img,
                        "pvname", item == null ? "" : MallData.pvname(item, line.sku_id),
                        "price", sku == null ? "0.00" : MallData.money(MallData.money(sku.price)),
                        "sku_quantity", String.valueOf(line.num), "invalid", invalid ? 1 : 0));
            }
            List<JsonObject> coupons = new ArrayList<>();
            for (MallData.Coupon coupon : data.coupons) {
                if (coupon.shop_id.equals(entry.getKey()) && "1".equals(MallData.couponStatus(coupon))) {
                    coupons.add(obj("id", coupon.id, "coupon_type_name", MallData.couponTypeName(coupon),
                            "coupon_sale", coupon.coupon_sale, "user_type_name", MallData.userTypeName(coupon),
                            "start_time", String.valueOf(coupon.start_time), "end_time", String.valueOf(coupon.end_time),
                            "is_receiver", MallData.hasCoupon(call.user, coupon) ? 1 : 0));
                }
            }
            groups.add(obj("shop_id", entry.getKey(), "shop_name", shop == null ? "" : shop.name,
                    "cartGoods", lines, "coupon", coupons));
        }
        return Reply.ok(obj("goodsList", groups));
    }

    /**
     * Api/Goods/addCartAction (goods_id, sku_str, num, type) -> BaseBean: adds num of the goods'
     * combination sku_str (option ids joined by "_"; the only one when empty and the goods has one)
     * to the cart, merging with the same line, within the stock; type "buyNow" instead keeps the
     * line aside for an immediate order and leaves the cart alone.
     */
    Reply addCart(Call call) {
        MallData.Goods item = data.goods(call.text("goods_id"));
        if (item == null) return Reply.fail("商品不存在");
        MallData.Sku sku = data.sku(item, call.text("sku_str"));
        if (sku == null && !call.has("sku_str") && item.skus.size() == 1) sku = item.skus.get(0);
        if (sku == null) return Reply.fail("请选择商品规格");
        return add(call, item, sku, call.number("num", 0), "buyNow".equals(call.text("type")));
    }

    /**
     * Api/Goods/addCartlistAction (goods_id, num) -> BaseBean: adds from a goods list, which knows
     * no specification, so the goods' first combination is taken.
     */
    Reply addCartFromList(Call call) {
        MallData.Goods item = data.goods(call.text("goods_id"));
        if (item == null) return Reply.fail("商品不存在");
        MallData.Sku sku = MallData.defaultSku(item);
        if (sku == null) return Reply.fail("商品暂无可售规格");
        return add(call, item, sku, call.number("num", 0), false);
    }

    private Reply add(Call call, MallData.Goods item, MallData.Sku sku, int num, boolean buyNow) {
        if (item.off_sale) return Reply.fail("商品已下架");
        if (!"1".equals(call.user.status)) return Reply.fail("账户异常，无法购物");
        if (num < 1) return Reply.fail("购买数量至少为1");
        if (buyNow) {
            if (num > sku.stock) return Reply.fail("库存不足");
            MallData.CartLine line = new MallData.CartLine();
            line.id = data.newCartLineId();
            line.goods_id = item.id;
            line.sku_id = sku.vid;
            line.num = num;
            call.user.buy_now = line;
            return Reply.ok("操作成功", null);
        }
        for (MallData.CartLine line : call.user.cart) {
            if (line.goods_id.equals(item.id) && line.sku_id.equals(sku.vid)) {
                if (line.num + num > sku.stock) return Reply.fail("库存不足");
                line.num += num;
                return Reply.ok("加入购物车成功", null);
            }
        }
        if (num > sku.stock) return Reply.fail("库存不足");
        MallData.CartLine line = new MallData.CartLine();
        line.id = data.newCartLineId();
        line.goods_id = item.id;
        line.sku_id = sku.vid;
        line.num = num;
        call.user.cart.add(line);
        return Reply.ok("加入购物车成功", null);
    }

    /**
     * Api/Goods/modifyCarts (data: JSON array of {"id": cart line id, "count": quantity}) ->
     * BaseBean: sets each line's quantity, a count of 0 removing the line; nothing changes when one
     * entry is wrong.
     */
    Reply modifyCarts(Call call) {
        JsonArray entries;
        try {
            JsonElement parsed = new JsonParser().parse(call.text("data"));
            if (!parsed.isJsonArray()) return Reply.fail("参数格式错误");
            entries = parsed.getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            return Reply.fail("参数格式错误");
        }
        Map<MallData.CartLine, Integer> changes = new LinkedHashMap<>();
        for (JsonElement entry : entries) {
            if (!entry.isJsonObject() || !entry.getAsJsonObject().has("id")) return Reply.fail("参数格式错误");
            int id = entry.getAsJsonObject().get("id").getAsInt();
            int count = entry.getAsJsonObject().has("count") ? entry.getAsJsonObject().get("count").getAsInt() : 0;
            MallData.CartLine line = null;
            for (MallData.CartLine candidate : call.user.cart) if (candidate.id == id) line = candidate;
            if (line == null) return Reply.fail("购物车中没有该商品");
            if (count < 0) return Reply.fail("数量不能为负");
            MallData.Goods item = data.goods(line.goods_id);
            MallData.Sku sku = item == null ? null : data.sku(item, line.sku_id);
            if (count > 0 && (sku == null || count > sku.stock)) return Reply.fail("库存不足");
            changes.put(line, count);
        }
        boolean removedAll = !changes.isEmpty();
        for (Map.Entry<MallData.CartLine, Integer> change : changes.entrySet()) {
            if (change.getValue() == 0) {
                call.user.cart.remove(change.getKey());
            } else {
                change.getKey().num = change.getValue();
                removedAll = false;
            }
        }
        return Reply.ok(removedAll ? "删除成功" : "修改成功", null);
    }
}
