/*
 * Starts a third-party OAuth authorization for the platform passed in the "auth" extra and shows
 * the returned fields on a button. The share API needs the activity's result, save-state and
 * destroy events, so each override calls super and then passes the event on.
 */
package com.zaltezo.consumermall.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.zaltezo.consumerstore.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Iterator;
import java.util.Map;

public class TestActivity extends Activity {
    private UMShareAPI mShareAPI;
    private Button btn_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        btn_info = (Button) findViewById(R.id.btn_info);
        mShareAPI = UMShareAPI.get(this);
        // The "auth" extra must hold a SHARE_MEDIA value. The listener field is already set here
        // because field initializers run before onCreate.
        mShareAPI.doOauthVerify(this, (SHARE_MEDIA) getIntent().getSerializableExtra("auth"), umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            String text = "";
            Iterator iter = data.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // Builds one "key : value" line per entry in the map's iteration order; for
                // example, {uid=7, name=a} gives "uid : 7\nname : a\n".
                text += key + " : " + data.get(key) + "\n";
            }
            btn_info.setText(text);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the authorization result back to the SDK so the listener callbacks can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK's hold on this activity when the activity is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}
