/*
 * Checks the balance-payment password screen. The money extra is shown with two decimals. Once the
 * password box holds six digits, the screen finishes by itself with RESULT_OK and the digits in
 * the password extra; five digits leave it open.
 */
package com.zaltezo.consumermall.pay;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BalancePayActivityTest {

    @Test
    public void showsTheAmountAndReturnsThePasswordAtTheSixthDigit() {
        // The amount arrives as a string extra: 12.5 is shown as ¥12.50.
        BalancePayActivity activity = Robolectric.buildActivity(BalancePayActivity.class,
                new Intent().putExtra("money", "12.5")).setup().get();
        assertEquals("¥12.50", ((TextView) activity.findViewById(R.id.tv_pay_money)).getText().toString());

        EditText input = (EditText) activity.findViewById(R.id.passwordInputView);
        input.setText("12345");
        assertFalse(activity.isFinishing());
        // The sixth digit alone triggers the finish, with no confirm tap.
        input.setText("123456");
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(BalancePayActivity.RESULT_OK, shadow.getResultCode());
        assertEquals("123456", shadow.getResultIntent().getStringExtra("password"));
    }
}
