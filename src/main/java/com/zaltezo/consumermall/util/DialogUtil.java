/*
 * Shows the login-expiration and payment-password dialog fragments, adding each one only if no
 * fragment with its tag is present.
 */
package com.zaltezo.consumermall.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zaltezo.consumermall.view.dialog.LoginExpirationDialog;
import com.zaltezo.consumermall.view.dialog.pay.PasswordDialog;

public class DialogUtil {

    public static void showLoginExpirationDialog(Activity activity) {
        // Activities that are not a FragmentActivity get no dialog.
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("LoginExpirationDialog");
            if(dialogFragment == null){
                LoginExpirationDialog loginTokenExpirationDialog = new LoginExpirationDialog();
                loginTokenExpirationDialog.show(fragmentManager,"LoginExpirationDialog");
                // Running the transaction right away registers the tag at once, so a second call
                // made right after finds the dialog and adds no duplicate.
                fragmentManager.executePendingTransactions();
            }
        }
    }

    public static void showPayPasswordDialog(FragmentActivity activity, String title, String message) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("PayPasswordDialog");
        if(dialogFragment == null) {
            PasswordDialog passwordDialog = new PasswordDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title",title);
            // The message is stored under the key money, next to title, for PasswordDialog to
            // read.
            bundle.putString("money",message);
            passwordDialog.setArguments(bundle);
            passwordDialog.show(fragmentManager,"PayPasswordDialog");
            fragmentManager.executePendingTransactions();
        }
    }
}
