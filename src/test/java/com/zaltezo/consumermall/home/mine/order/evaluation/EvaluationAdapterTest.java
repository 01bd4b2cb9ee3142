/*
 * Checks how EvaluationAdapter packs its goods and picked pictures into the JSON sent with an
 * evaluation. Pictures are added per goods position, and generateGoodsData gives each goods a
 * start offset and a count into one flat picture list, so each offset depends on every earlier
 * goods.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EvaluationAdapterTest {

    @Test
    public void picturesOfEachGoodsAreCountedFromItsOffset() {
        EvaluationAdapter adapter = new EvaluationAdapter(
                Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // Three goods, and only the first has an order_products_id.
        adapter.updateSource(new Gson().fromJson("{\"order_sn\":\"S1\",\"child\":["
                + "{\"goods_id\":\"g1\",\"order_products_id\":\"p1\"},{\"goods_id\":\"g2\"},{\"goods_id\":\"g3\"}]}",
                OrderDetailBean.class));
        // Positions 0 and 2 get pictures; position 1 gets none.
        adapter.addPathList(0, Arrays.asList("/a.jpg", "/b.jpg"));
        adapter.addPathList(2, Collections.singletonList("/c.jpg"));

        JsonArray goods = new JsonParser().parse(adapter.generateGoodsData()).getAsJsonArray();
        // Each start is the number of pictures of the goods before it: 0, then 0+2=2, then 2+0=2;
        // the counts are 2, 0 and 1.
        int[][] startNum = {{0, 2}, {2, 0}, {2, 1}};
        for (int i = 0; i < 3; i++) {
            JsonObject g = goods.get(i).getAsJsonObject();
            assertEquals(startNum[i][0], g.get("start").getAsInt());
            assertEquals(startNum[i][1], g.get("num").getAsInt());
            // Goods nobody rated carry a rank of 5.
            assertEquals(5, g.get("comment_rank").getAsInt());
        }
        // The id is sent under the singular key order_product_id.
        assertEquals("p1", goods.get(0).getAsJsonObject().get("order_product_id").getAsString());
        // The picture total is 2+0+1.
        assertEquals(3, adapter.getCommitPictureCount());
    }
}
