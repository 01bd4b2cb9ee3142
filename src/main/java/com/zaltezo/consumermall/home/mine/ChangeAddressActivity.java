/*
 * Lets the user edit a residential address. The field is prefilled from the launching intent's
 * "address" extra. Tapping the confirm view returns the typed text to the caller under the "text"
 * extra with Constant.RESULT_OK, then closes the screen. Views are looked up in bindView and used
 * in onViewCreated, so the base class must call bindView before onViewCreated.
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

public class ChangeAddressActivity extends GenericActivity{

    private EditText etAddress;
    private FreeTitleBar fFreetitlebar;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle("修改居住地址");
        etAddress.setText(getIntent().getStringExtra("address"));
        setOnConfirmClickListener();
    }
    private void setOnConfirmClickListener(){
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field content is returned untrimmed, so an empty field is sent back as an
                // empty string.
                setResult(Constant.RESULT_OK,new Intent().putExtra("text",etAddress.getText().toString()));
                finish();
            }
        });
    }

    @Override
    protected void bindView() {
        etAddress = ((EditText) findViewById(R.id.et_address));
        fFreetitlebar = ((FreeTitleBar) findViewById(R.id.fb_change_name));
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_change_address;
    }
}
