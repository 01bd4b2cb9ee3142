/*
 * Collects a search term for one shop and hands it to SearchActivity. Tapping tv_search sends the
 * field's current text as "goodsName", with index 0 and the "seller_id" this screen was started
 * with.
 */
package com.zaltezo.consumermall.home.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.search.SearchActivity;
import com.zaltezo.consumerstore.R;

/*搜索全部商品*/
public class MerchantSearchActivity extends GenericActivity {
    private TextView tv_search;
    private EditText et_filter;

    @Override
    protected void bindView() {
        et_filter=findViewById(R.id.et_filter);
        tv_search=findViewById(R.id.tv_search);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MerchantSearchActivity.this, SearchActivity.class);
                intent.putExtra("index",0);
                // The text is read when tv_search is tapped and passed exactly as typed, with no
                // trimming or empty check.
                intent.putExtra("goodsName",et_filter.getText().toString());
                intent.putExtra("seller_id",getIntent().getStringExtra("seller_id"));
                startActivity(intent);
            }
        });

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_merchant_search;
    }
}
