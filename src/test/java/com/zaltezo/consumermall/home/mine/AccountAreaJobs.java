package com.zaltezo.consumermall.home.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.account.MyAccountListBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.net.HttpHandler;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests of personal details, addresses, the account and withdrawals share besides
 * MineJobs: tapping what the user sees by its text, rows of lists, handing a finished screen's
 * result back, and the balance the server keeps.
 */
public abstract class AccountAreaJobs extends MineJobs {

    /**
     * logIn(), then the app's start home(); the screens started so far (the login's) are
     * forgotten, so that follow() and the checks of what was started see only what comes next.
     */
    protected HomeActivity loggedInHome() {
        logIn();
        HomeActivity home = home();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // forget it
        }
        return home;
    }

    /** The row of list with a text containing part, or null. */
    protected static View row(ViewGroup list, String part) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), part)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean contains(View view, String part) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), part)) return true;
            }
        }
        return false;
    }

    /** Hands the result child finished with back to from, which started it for a result; settled. */
    protected static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The balance as the server keeps it, read through the app's own Api/Buyer/myAccount. */
    protected static MyAccountListBean account() {
        return HttpHandler.create(MineService.class).getMyAccount(LoginHelper.getToken(), 1).blockingFirst();
    }
}
