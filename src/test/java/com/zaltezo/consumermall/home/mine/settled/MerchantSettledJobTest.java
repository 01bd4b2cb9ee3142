/*
 * Fills in and sends the merchant settling form, then checks that the mine tab's seller entry
 * reports the application as under review. The two settling screens are started directly. Form
 * rows are found by their label through the field helper. Choices are made in dialogs and in a
 * region popup, and the licence picture arrives as an EventBus event, with settle between steps so
 * that posted work runs. Submitting closes the form, and menu entry 7 then shows the review toast.
 */
package com.zaltezo.consumermall.home.mine.settled;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.MineJobs;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantSettledJobTest extends MineJobs {

    @Test
    public void theSettlingFormIsFilledAndSentAndTheSellerCheckThenSaysItIsUnderReview() throws Exception {
        logIn();
        HomeActivity home = home();
        View mine = mineTab(home);
        // Nothing in the app opens these two screens; they start as the manifest declares them.
        MerchantSettledActivity intro = open(MerchantSettledActivity.class, new Intent(home, MerchantSettledActivity.class));
        assertTrue(shown(intro).contains("商家入驻"));
        SettledDataActivity form = open(SettledDataActivity.class, new Intent(home, SettledDataActivity.class));
        assertTrue(shown(form).contains("店铺信息") && shown(form).contains("联系人信息"));

        // The shop type and the category are chosen in dialogs; the category dialog needs a settle
        // first so that its options are listed.
        field(form, "店铺类型", R.id.tv_value).performClick();
        tapInDialog("专卖店");
        field(form, "经营类目", R.id.tv_value).performClick();
        settle();
        tapInDialog("食品生鲜");
        field(form, "所在地区", R.id.tv_value).performClick();
        settle();
        // The region picker is a popup window; confirming it untouched keeps the first entries,
        // shown as "北京  北京市 东城区" with two spaces after the province.
        PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        area.getContentView().findViewById(R.id.ic_complete).performClick();
        assertTrue(shown(form).toString(), shown(form).contains("北京  北京市 东城区"));
        ((EditText) field(form, "联系人手机", R.id.et_value)).setText("13800138000");
        ((EditText) field(form, "身份证号", R.id.et_value)).setText("11010119900101123X");
        field(form, "营业执照", R.id.iv_pic).performClick();
        settle();
        // The image picker hands the chosen picture over as an event.
        EventBus.getDefault().post(picture("licence.jpg").getPath(), "getPath");
        settle();

        form.findViewById(R.id.tv_submit_data).performClick();
        waitFor(form::isFinishing);
        assertEquals("入驻申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // Mine menu entry 7 now answers with the toast that the seller application is under
        // review.
        menu(mine, 7);
        assertEquals("分销资格审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
    }

    /** The view id of the form row named key. */
    private static View field(SettledDataActivity form, String key, int id) {
        // Finds the label's view inside ll_content and looks up id within that label's parent row,
        // so rows that share ids like tv_value stay apart; a label that is not found ends in a
        // NullPointerException.
        return ((View) withText(form.findViewById(R.id.ll_content), key).getParent()).findViewById(id);
    }
}
