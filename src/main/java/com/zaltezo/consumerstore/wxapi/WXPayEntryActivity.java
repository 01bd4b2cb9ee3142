/*
 * Starts a WeChat payment from the WXPayEntry serialized into the launching intent, and returns
 * the outcome as an activity result. onCreate creates the API with the entry's app id, copies the
 * entry's fields into a PayReq and sends it. Replies that arrive through onNewIntent go to onResp.
 * onResp maps the reply's error code to one of three result codes and finishes, and onDestroy
 * detaches the API.
 */
package com.zaltezo.consumerstore.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumerstore.R;
import com.zaltezo.pay.core.weixin.WXPayEntry;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final int RESULT_ERROR=45;
	public static final int RESULT_CANCEL=46;
	public static final int RESULT_SUCCESS=47;
	private IWXAPI api;
    private WXPayEntry wxPayEntry;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay);
		// The launching intent must carry a WXPayEntry under the key "wxPayEntry".
		wxPayEntry=(WXPayEntry) getIntent().getSerializableExtra("wxPayEntry");
			api = WXAPIFactory.createWXAPI(this, wxPayEntry.appId);
			api.handleIntent(getIntent(),this);
			 //实例化PAYReq
			   PayReq payRequest=new PayReq();
			   payRequest.appId=wxPayEntry.appId;
			   payRequest.partnerId=wxPayEntry.partnerId;
			   payRequest.prepayId=wxPayEntry.prepayId;
			   payRequest.nonceStr=wxPayEntry.nonceStr;
			   payRequest.timeStamp=wxPayEntry.timeStamp;
			   payRequest.packageValue=wxPayEntry.packageValue;
			   payRequest.sign=wxPayEntry.sign;
			   //打印一下参数看看对不对
			   Logger.d("微信:",wxPayEntry.toString());
			   //向微信平台请求
			   api.sendReq(payRequest);
	}
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the newest delivery before
        // the SDK dispatches it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		Logger.d("weixin",resp.errStr);
		Logger.d("weixin",String.valueOf(resp.errCode));
		// OK maps to RESULT_SUCCESS, user cancel to RESULT_CANCEL, and any other code to
		// RESULT_ERROR.
		if(resp.errCode==BaseResp.ErrCode.ERR_OK){
			setResult(RESULT_SUCCESS);//微信返回支付成功
		}else if(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
			setResult(RESULT_CANCEL);//微信返回支付取消
		}else{
			setResult(RESULT_ERROR);//微信返回支付失败
		}
		finish();
	}
@Override
protected void onDestroy() {
	super.onDestroy();
	api.detach();
}

}
