/*
 * Shows a success screen whose title bar has no back button and has a complete button instead.
 * "View account" flags the registered MyAccountActivity to reload on its next resume and then
 * closes this screen. "Complete" removes that activity's entry from the activity manager and
 * closes. Both use the class-name key under which MyAccountActivity registers itself.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.os.Bundle;
import android.view.View;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumerstore.R;

public class RechargeSucceedActivity extends GenericActivity {

    private FreeTitleBar fFbreetitlebar;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_recharge_succeed;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        fFbreetitlebar.setTitle(R.string.recharge_succeed);
        fFbreetitlebar.setBackgroundResource(R.color.white);
        fFbreetitlebar.setCompleteVisible();
        fFbreetitlebar.setBackGone();
        fFbreetitlebar.setTitleComplete("完成");

        setOnLookAccountClickListener();//查看账户
        setOnCompleteClickListener();//完成
    }

    private void setOnCompleteClickListener(){
        fFbreetitlebar.setOnMoreClickListener(new FreeToolBar.OnMoreClickListener() {
            @Override
            public void onMore() {
                // Only the manager's entry is removed; MyAccountActivity itself isn't finished
                // here.
                getActivityManagerHandler().remove(MyAccountActivity.class.getName());
                finish();
            }
        });
    }

    private void setOnLookAccountClickListener(){
        findViewById(R.id.tv_look_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAccountActivity myAccountActivity = (MyAccountActivity) getActivityManagerHandler().get(MyAccountActivity.class.getName());
                // If no instance is registered under the key, the screen still closes but no
                // reload is scheduled.
                if (myAccountActivity != null) {
                    myAccountActivity.notifyRefresh();
                }
                finish();
            }
        });
    }

    @Override
    protected void bindView() {
        fFbreetitlebar = (FreeTitleBar) findViewById(R.id.fb_succeed_freetoolbar);
    }


}
