/*
 * Lists one shop's goods categories as an expandable tree and opens a search for the category the
 * user picks. The shop comes from the "seller_id" intent extra. onViewCreated requests its
 * categories once, and on success builds a new MerchantSortExpandableAdapter over the returned
 * list and sets it on mListView. A category click starts SearchActivity with that category id and
 * the same seller id. onDestroy disposes the request if it is still running.
 */
package com.zaltezo.consumermall.home.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.search.SearchActivity;
import com.zaltezo.consumermall.model.remote.MerchantService;
import com.zaltezo.consumermall.model.remote.bean.GoodsCategoryBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.CustomExpandableListView;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/*商家店铺商品分类*/
public class MerchantGoodsCategoryListActivity extends GenericActivity {
    private static final String TAG = "MerchantGoodsCategoryListActivity";
    private ImageView iv_back;
    private CustomExpandableListView mListView;
    /**
     * The only request this screen makes, kept so onDestroy can cancel it if no reply has arrived
     * yet.
     */
    private Disposable mDisposable;

    @Override
    protected void bindView() {
        iv_back=findViewById(R.id.iv_back);
        mListView=findViewById(R.id.mListView);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read here for the request and again inside the click handler; both reads use the same
        // extra.
        String sellerId=getIntent().getStringExtra("seller_id");
        HttpHandler.create(MerchantService.class).getSellerGoodsCategory(sellerId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<GoodsCategoryBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable=d;

            }

            @Override
            public void onSuccess(GoodsCategoryBean value) {
                // The returned list is passed to the adapter as is, and the adapter's group count
                // comes from its size.
                List<GoodsCategoryBean.ListBean> list= value.getList();
                Logger.d(TAG,"list:"+NullableUtil.listSize(list));
                MerchantSortExpandableAdapter merchantSortExpandableAdapter=new MerchantSortExpandableAdapter(MerchantGoodsCategoryListActivity.this,list);
                mListView.setAdapter(merchantSortExpandableAdapter);
                // The listener is set after setAdapter. The adapter reads its listener field only
                // at click time, so rows drawn before this line still report clicks.
                merchantSortExpandableAdapter.setOnItemClickListener(new MerchantSortExpandableAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String seller_cat_id) {
                        Intent intent=new Intent(MerchantGoodsCategoryListActivity.this, SearchActivity.class);
                        // Uses the same "index" value 0 and "seller_id" key as
                        // MerchantSearchActivity, with seller_cat_id in place of goodsName.
                        intent.putExtra("index",0);
                        intent.putExtra("seller_cat_id",seller_cat_id);
                        intent.putExtra("seller_id",getIntent().getStringExtra("seller_id"));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(ExceptionBean exceptionBean) {
                // On failure the exception's message appears in a toast shown with the application
                // context, and the list gets no adapter.
                ToastUtil.showToast(getApplicationContext(),exceptionBean.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposes only a subscription that is still live, then lets the base class finish
        // destruction.
        if (mDisposable!=null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_merchant_goods_catrgory_list;
    }
}
