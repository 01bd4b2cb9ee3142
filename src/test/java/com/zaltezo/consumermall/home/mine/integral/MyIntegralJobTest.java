/*
 * Opens the points screen from the mine tab's ll_my_integral entry and checks the total and the
 * signed records in the texts it shows.
 */
package com.zaltezo.consumermall.home.mine.integral;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.MineJobs;
import com.zaltezo.consumerstore.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

public class MyIntegralJobTest extends MineJobs {

    @Test
    public void thePointsShowTheirTotalAndRecords() {
        logIn();
        HomeActivity home = home();
        mineTab(home).findViewById(R.id.ll_my_integral).performClick();
        List<String> texts = shown(follow(home, MyIntegralActivity.class));
        // The shown texts are the assertion message, so a failure lists what the screen did show.
        assertTrue(texts.toString(), texts.contains("当前积分：320"));
        // Newest first: spent points in minus, earned ones in plus.
        assertTrue(texts.toString(), texts.indexOf("积分兑换优惠券") < texts.indexOf("注册赠送"));
        assertTrue(texts.toString(), texts.contains("-30") && texts.contains("+250") && texts.contains("+100"));
    }
}
