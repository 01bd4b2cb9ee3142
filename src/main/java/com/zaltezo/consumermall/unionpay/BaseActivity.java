/*
 * Abstract screen that launches a payment plugin. onCreate reads tn and mode from the intent and
 * builds the layout in code; the button goes through startPay to the subclass's
 * doStartUnionPayPlugin; onActivityResult turns the plugin's pay_result extra into a message in
 * mResultView. Subclasses supply the launch and the guide text, and the guide text is set while
 * the layout is built.
 */
package com.zaltezo.consumermall.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 银联支付控件的接入页：显示接入说明，点击按钮用交易流水号(tn)启动支付控件，并显示控件返回的支付结果。
 * tn 由 intent 的 "tn" 传入（服务器 Api/Public/getAppUnionPayTn 的返回），mode 由 "mode" 传入：
 * "00" 正式环境（默认），"01" 测试环境。
 * 子类决定如何启动控件（doStartUnionPayPlugin）和说明文字（updateTextView）。
 */
public abstract class BaseActivity extends Activity {

    /**
     * 正式环境
     */
    public static final String MODE_RELEASE = "00";

    /**
     * May be null or empty; startPay checks it before any launch.
     */
    protected String mTn;
    protected String mMode;
    protected TextView mGuideView;
    protected TextView mResultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTn = getIntent().getStringExtra("tn");
        mMode = getIntent().getStringExtra("mode");
        // An empty string also falls back to release, so test mode needs an explicit "01".
        if (TextUtils.isEmpty(mMode)) {
            mMode = MODE_RELEASE;
        }
        // 16 dp in pixels: density 3.0 gives 48 and density 1.5 gives 24, with the int cast
        // truncating any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mGuideView = new TextView(this);
        mGuideView.setTextSize(14);
        // The subclass fills the text here, once per onCreate, so it is set again whenever the
        // screen is recreated.
        updateTextView(mGuideView);
        root.addView(mGuideView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button payButton = new Button(this);
        payButton.setText("开始支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same 16 dp gap used for padding separates each view from the one above.
        buttonParams.topMargin = padding;
        root.addView(payButton, buttonParams);

        mResultView = new TextView(this);
        mResultView.setTextSize(14);
        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        resultParams.topMargin = padding;
        root.addView(mResultView, resultParams);

        setContentView(root);
    }

    /**
     * 有交易流水号时启动支付控件，否则提示
     */
    protected void startPay() {
        // A null or empty tn stops here with a toast, so the plugin is never started without a
        // number.
        if (TextUtils.isEmpty(mTn)) {
            Toast.makeText(this, "没有交易流水号，无法支付", Toast.LENGTH_SHORT).show();
            return;
        }
        doStartUnionPayPlugin(this, mTn, mMode);
    }

    /**
     * 支付控件通过 onActivityResult 返回 "pay_result"：success、fail 或 cancel
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; a result is judged only by whether it
        // carries a pay_result extra.
        if (data == null || data.getExtras() == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        if (result == null) {
            return;
        }
        String msg;
        // Matching ignores case, so "SUCCESS" also counts; any other value is shown as unknown
        // rather than dropped.
        if (result.equalsIgnoreCase("success")) {
            msg = "支付成功";
        } else if (result.equalsIgnoreCase("fail")) {
            msg = "支付失败";
        } else if (result.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        } else {
            msg = "支付结果未知";
        }
        mResultView.setText(msg);
    }

    /**
     * 用交易流水号 tn 启动银联支付控件，mode 为 "00"（正式）或 "01"（测试）
     */
    public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

    /**
     * 填写页面上的说明文字
     */
    public abstract void updateTextView(TextView tv);
}
