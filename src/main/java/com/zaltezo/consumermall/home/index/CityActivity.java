/*
 * Lets the user pick a city from regions grouped under parent regions, then posts the chosen
 * region on the default EventBus and closes. The title shows the currently saved region when one
 * is cached. The region list comes from the local cache when present. Otherwise it is fetched over
 * the network on an IO thread, written to the cache and shown on the main thread. Each row shows a
 * parent region's name and one radio button per child region inside a flow layout.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.adapter.BaseSimpleListviewAdapter;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.view.FlowLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CityActivity extends GenericActivity {
    private static final String TAG = "CityActivity";
    private SimpleListView mSimpleListView;
     private ImageView iv_back;
    private TextView tv_title_name;
    private CityAdapter cityAdapter;
    private Disposable mRegionDisposable;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An adapter without data is set first so the list has an adapter before any regions are
        // known; it is replaced once a list is available.
        cityAdapter = new CityAdapter(this);
        mSimpleListView.setAdapter(cityAdapter);
        // Cached objects are looked up by the simple class name of their type, so the current
        // region and the region list use separate keys.
        if (NetUtil.read(this,RegionListBean.SonRegionBean.class.getSimpleName())!=null){
            RegionListBean.SonRegionBean sonRegionBean= (RegionListBean.SonRegionBean) NetUtil.read(this,RegionListBean.SonRegionBean.class.getSimpleName());
            tv_title_name.setText("当前城市-"+sonRegionBean.getRegionName());
        }
        // While a region list is cached, no network request is made and mRegionDisposable stays
        // null.
        if (NetUtil.read(this,RegionListBean.class.getSimpleName())!=null){
            RegionListBean list= (RegionListBean) NetUtil.read(this,RegionListBean.class.getSimpleName());
            cityAdapter=new CityAdapter(list.getList());
            mSimpleListView.setAdapter(cityAdapter);
            Logger.d(TAG,"----本地-----");
        }else {
            // Requests regions on an IO thread and delivers the result on the main thread, where
            // the adapter and list view may be changed.
            HttpHandler.create(GoodsService.class)
                    .getRegions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<RegionListBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that onDestroy can cancel the request if the activity closes
                            // before the response arrives.
                            mRegionDisposable = d;
                        }

                        @Override
                        public void onSuccess(RegionListBean regionListBean) {
                            // Caches the response so the next visit reads it from the cache
                            // instead of requesting again.
                            NetUtil.write(CityActivity.this,regionListBean);
                            List<RegionListBean.SonRegionBean> list = regionListBean.getList();
                            cityAdapter = new CityAdapter(list);
                            mSimpleListView.setAdapter(cityAdapter);
                        }

                        @Override
                        public void onFailure(ExceptionBean ex) {

                        }
                    });

        }

    }
    @Override
    protected void onDestroy() {
        // Disposes only a live subscription, so callbacks do not run against a destroyed activity.
        if (mRegionDisposable != null && !mRegionDisposable.isDisposed()) {
            mRegionDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void bindView() {
        mSimpleListView = (SimpleListView) findViewById(R.id.mSimpleListView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_city;
    }

    private class CityAdapter extends BaseSimpleListviewAdapter {
        private List<RegionListBean.SonRegionBean> list;

        public CityAdapter(Context context) {
            super(context);
        }

        public CityAdapter(List<RegionListBean.SonRegionBean> list) {
            // The list is also kept in this field because onBindView reads each row's region from
            // it.
            super(list, CityActivity.this);
            this.list = list;
        }
        @Override
        protected ViewHolder onCreateView(ViewGroup parent, int viewType) {
            return new CityHolder(View.inflate(CityActivity.this, R.layout.item_city, null));
        }

        @Override
        protected void onBindView(ViewHolder holder, int position) {
            CityHolder cityHolder = (CityHolder) holder;
            final RegionListBean.SonRegionBean sonRegionBean = list.get(position);
            cityHolder.tv_title.setText(sonRegionBean.getRegionName());
            // Each child region gets its own inflated radio button, added to this row's flow
            // layout.
            for (int i = 0; i < sonRegionBean.getSon().size(); i++) {
                View view = View.inflate(CityActivity.this, R.layout.item_city_childitem, null);
                final RadioButton tv_city = (RadioButton) view.findViewById(R.id.tv_city);
                final RegionListBean.SonRegionBean childSonRegionBean = sonRegionBean.getSon().get(i);
                tv_city.setText(childSonRegionBean.getRegionName());
                // Wrap-content sizing lets each button take the width of its text, so the flow
                // layout can wrap buttons onto new lines.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cityHolder.mFlowLayout.addView(view, layoutParams);
                tv_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag "getSonRegionBean" routes the chosen child region to EventBus
                        // subscribers registered for that tag, after which the activity finishes.
                        EventBus.getDefault().post(childSonRegionBean,"getSonRegionBean");
                        finish();
                    }
                });
            }
        }
    }

    private class CityHolder extends ViewHolder {
        private TextView tv_title;
        private FlowLayout mFlowLayout;

        public CityHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        }
    }
}
