package com.zaltezo.mallserver;

import static com.zaltezo.mallserver.Json.obj;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The paths of the goods detail and shop pages beyond GoodsApi and BuyerApi: a shop's header, its
 * own goods categories, whether a shop delivers to an address, favourite goods and shops, and the
 * shop's customer-service chat group. Keys follow the app's beans in model.remote.bean.
 */
final class ShopApi {

    private final MallData data;

    ShopApi(MallData data) {
        this.data = data;
    }

    /**
     * Api/Buyer/getShopInfo (id; token optional) -> ShopInfoBean: the shop's name, logo, rank icon,
     * how many keep it as a favourite, the whole years since it opened and whether the user keeps
     * it among the favourites (is_collect 1).
     */
    Reply shopInfo(Call call) {
        MallData.Shop shop = data.shop(call.text("id"));
        if (shop == null) return Reply.fail("店铺不存在");
        long years = shop.opened <= 0 ? 0 : ChronoUnit.YEARS.between(
                Instant.ofEpochSecond(shop.opened).atZone(ZoneOffset.UTC),
                Instant.ofEpochSecond(MallData.now()).atZone(ZoneOffset.UTC));
        return Reply.ok(obj("name", shop.name, "logo", shop.logo, "rank_icon", shop.rank_icon,
                "collect_num", String.valueOf(shop.collect_num), "year", String.valueOf(years),
                "is_collect", call.user != null && call.user.favorite_shops.contains(shop.id) ? 1 : 0));
    }

    /**
     * Api/Goods/getSellerGoodsCategory and Api/SellerGoods/getSellerGoodsCategory (seller_id) ->
     * GoodsCategoryBean: the shop's own categories as list, each with its sub categories in son
     * (null when it has none, so the screen treats it as one to pick).
     */
    Reply sellerGoodsCategory(Call call) {
        MallData.Shop shop = data.shop(call.text("seller_id"));
        if (shop == null) return Reply.fail("店铺不存在");
        List<JsonObject> list = new ArrayList<>();
        for (MallData.ShopCategory category : data.shopCategories) {
            if (!shop.id.equals(category.shop_id)) continue;
            List<JsonObject> sons = null;
            if (category.son != null && !category.son.isEmpty()) {
                sons = new ArrayList<>();
                for (MallData.ShopCategory son : category.son) sons.add(obj("id", son.id, "name", son.name));
            }
            list.add(obj("id", category.id, "name", category.name, "son", sons));
        }
        return Reply.ok(obj("list", list));
    }

    /**
     * Api/Buyer/checkIsSendLocal (seller_id, one shop or several joined with ",", as the order
     * confirmation sends them; province; city, area, town, vill optional) -> CheckIsSendLocalBean:
     * isSend 1 when every shop delivers to the address (it names no delivery regions, or one of
     * them is the address's province, city or district), else 0.
     */
    Reply checkIsSendLocal(Call call) {
        if (data.region(call.text("province")) == null) return Reply.fail("请选择配送地区");
        boolean all = true;
        for (String shopId : call.text("seller_id").split(",")) {
            MallData.Shop shop = data.shop(shopId.trim());
            if (shop == null) return Reply.fail("店铺不存在");
            boolean send = shop.delivery_regions == null || shop.delivery_regions.isEmpty();
            for (String field : new String[]{"province", "city", "area"}) {
                if (call.has(field) && shop.delivery_regions != null && shop.delivery_regions.contains(call.text(field))) {
                    send = true;
                }
            }
            all &= send;
        }
        return Reply.ok(obj("isSend", all ? 1 : 0));
    }

    /**
     * Api/Buyer/getFavoriteOrCannel (user_id, type "goods" or "shops", id) -> BaseBean: toggles
     * the goods or shop among the user's favourites and its collect count. Code 100 "收藏成功"
     * when it was added, 200 "取消收藏成功" when it was taken away (the screens tell the two apart
     * by the code).
     */
    Reply favoriteOrCancel(Call call) {
        if (call.has("user_id") && !call.text("user_id").equals(call.user.id)) return Reply.fail("用户信息不符");
        String id = call.text("id");
        List<String> favorites;
        int change;
        switch (call.text("type")) {
            case "goods": {
                MallData.Goods item = data.goods(id);
                if (item == null) return Reply.fail("商品不存在");
                favorites = call.user.favorite_goods;
                change = favorites.contains(id) ? -1 : 1;
                item.collect_num = Math.max(0, item.collect_num + change);
                break;
            }
            case "shops": {
                MallData.Shop shop = data.shop(id);
                if (shop == null) return Reply.fail("店铺不存在");
                favorites = call.user.favorite_shops;
                change = favorites.contains(id) ? -1 : 1;
                shop.collect_num = Math.max(0, shop.collect_num + change);
                break;
            }
            default:
                return Reply.fail("收藏类型错误");
        }
        if (change > 0) {
            favorites.add(id);
            return new Reply(Reply.SUCCESS_PENDING, "收藏成功", null);
        }
        favorites.remove(id);
        return Reply.ok("取消收藏成功", null);
    }

    /**
     * Api/Buyer/getNtalkerInfo (seller_id, or goods_id for the goods' shop) -> IMBasicBean: the
     * shop's customer-service chat group im_group.
     */
    Reply ntalkerInfo(Call call) {
        String shopId = call.text("seller_id");
        if (!call.has("seller_id") && call.has("goods_id")) {
            MallData.Goods item = data.goods(call.text("goods_id"));
            if (item == null) return Reply.fail("商品不存在");
            shopId = item.shop_id;
        }
        MallData.Shop shop = data.shop(shopId);
        if (shop == null) return Reply.fail("店铺不存在");
        if (shop.im_group == null || shop.im_group.isEmpty()) return Reply.fail("该店铺暂未开通在线客服");
        return Reply.ok(obj("im_group", shop.im_group));
    }
}
