/*
 * Robolectric tests that IntentRouter.execute starts the target intent for a result and passes the
 * result code and data on to the ResultObserver. One test runs from a support FragmentActivity and
 * one from a plain Activity. Each test first flushes the matching fragment manager, then takes the
 * started intent from the shadow and feeds a result back.
 */
package com.dalmemex.intent;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest {

    @Test
    public void theStartedActivitysResultReachesTheObserver() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Array slots let the anonymous observer store values that the test reads after the
        // callback.
        final Object[] result = new Object[2];
        Intent target = new Intent(activity, Activity.class);
        IntentRouter.execute(activity, target, new ResultObserver() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                result[0] = resultCode;
                result[1] = data.getStringExtra("answer");
            }
        });
        // Without this flush the test would look for the started intent before pending fragment
        // work has run.
        activity.getSupportFragmentManager().executePendingTransactions();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Activity.class.getName(), started.intent.getComponent().getClassName());
        // Feeds RESULT_OK and an 'answer' extra back through the shadow, as if the started
        // activity had finished.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("answer", "yes"));

        assertEquals(Activity.RESULT_OK, result[0]);
        assertEquals("yes", result[1]);
    }

    @Test
    public void aPlainActivityGetsTheResultToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] result = {0};
        IntentRouter.execute(activity, new Intent(activity, Activity.class), new ResultObserver() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                result[0] = resultCode;
            }
        });
        // A plain Activity has only the framework fragment manager, not the support one.
        activity.getFragmentManager().executePendingTransactions();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, result[0]);
    }
}
