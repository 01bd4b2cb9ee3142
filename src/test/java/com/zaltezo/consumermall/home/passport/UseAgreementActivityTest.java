/*
 * Opens the agreement screen with different type extras and checks which title and content it
 * shows: type 2 gives the privacy policy, and type 1 or no type gives the user agreement.
 */
package com.zaltezo.consumermall.home.passport;

import android.content.Intent;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UseAgreementActivityTest {

    private UseAgreementActivity open(String type) {
        Intent intent = new Intent().putExtra("type", type);
        // Builds the activity through its full setup lifecycle, with the type as a string extra.
        return Robolectric.buildActivity(UseAgreementActivity.class, intent).setup().get();
    }

    private static String text(UseAgreementActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void typeTwoShowsThePrivacyPolicyAndAnyOtherTheUserAgreement() {
        UseAgreementActivity privacy = open("2");
        assertEquals(privacy.getString(R.string.privacy_policy), text(privacy, R.id.tv_title));
        assertEquals(privacy.getString(R.string.privacy_policy_content), text(privacy, R.id.tv_content));
        // A null extra stands for a missing type, which must fall back to the user agreement just
        // as 1 does.
        for (String type : new String[]{"1", null}) {
            UseAgreementActivity agreement = open(type);
            assertEquals(agreement.getString(R.string.user_agreement), text(agreement, R.id.tv_title));
            assertEquals(agreement.getString(R.string.user_agreement_content), text(agreement, R.id.tv_content));
        }
    }
}
