/*
 * Screen for editing a name. It sets the title bar text, and on confirm hands the typed name back
 * to the starting activity as the "text" extra with Constant.RESULT_OK before finishing. Unlike
 * the address screen, it reads no incoming extra, so the field starts with whatever the layout
 * provides.
 */
package com.zaltezo.consumermall.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class ChangeNameActivity extends GenericActivity{

    private EditText eName;
    private FreeTitleBar fFreetitlebar;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.change_name);
        setOnConfirmClickListener();
    }
    private void setOnConfirmClickListener(){
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Constant.RESULT_OK,new Intent().putExtra("text",eName.getText().toString()));
                finish();
            }
        });
    }

    @Override
    protected void bindView() {
        eName = ((EditText) findViewById(R.id.et_name));
        // The title bar is looked up by the fb_change_name id inside activity_change_name, the
        // same id the address screen uses in its own layout.
        fFreetitlebar = ((FreeTitleBar) findViewById(R.id.fb_change_name));
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_change_name;
    }
}
