/*
 * Lets the user pick a province and then a city from a two-column region list: provinces on the
 * left, the chosen province's cities on the right. The region tree is read through NetUtil.read
 * under the RegionListBean class name; when that yields null, it is fetched from GoodsService on
 * an io thread and delivered on the main thread. In both cases the first province is labelled and
 * its cities are listed. Tapping a province swaps the city adapter, and tapping a city fills
 * tv_city and reports the parent and city ids to the button listener.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FilterAreaWindow extends LinearLayout {
    private Context mContext;
    private View view_filter;
    private TextView tv_sort, tv_reset, tv_sure, tv_provience, tv_city;
    private FlowLayout flowlayout_brand;
    private OnButtonClickListener mOnButtonCliclListener;
    private SimpleListView mRightListview, mLeftListview;
    private View view_sort;
    /**
     * Index of the highlighted province row; it starts at 0, which matches the first province
     * labelled at construction.
     */
    private int selectedPosition;
    /**
     * Subscription for the region request, kept so that onDetachedFromWindow can dispose it; it
     * stays null when the cached tree is used.
     */
    private Disposable mRegionDisposable;

    public FilterAreaWindow(Context context) {
        super(context);
        mContext = context;
        view_filter = View.inflate(context, R.layout.layout_area_filter, null);
        initView(view_filter);
        // The inflated layout is the only child, with wrapped width and full height.
        addView(view_filter, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RegionListBean bean = (RegionListBean) NetUtil.read(mContext, RegionListBean.class.getSimpleName());
        if (bean != null) {
            List<RegionListBean.SonRegionBean> list = bean.getList();
            ProvinceAdapter provinceAdapter = new ProvinceAdapter(list);
            mLeftListview.setAdapter(provinceAdapter);
            tv_provience.setText(list.get(0).getRegionName());
            // The tag holds the SonRegionBean itself, not only its name; the city column starts
            // with this first province's son regions.
            tv_provience.setTag(list.get(0));
            CityAdapter cityAdapter = new CityAdapter(list.get(0).getSon());
            mRightListview.setAdapter(cityAdapter);
        } else {
            HttpHandler.create(GoodsService.class).getRegions()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<RegionListBean>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Stored so that a detach before the response arrives disposes the request and
                    // stops the success callback from reaching these views.
                    mRegionDisposable = d;
                }

                @Override
                public void onSuccess(RegionListBean bean) {
                    // Passes the fetched bean to NetUtil.write, then fills both columns exactly as
                    // the cached branch above does.
                    NetUtil.write(mContext, bean);
                    List<RegionListBean.SonRegionBean> list = bean.getList();
                    ProvinceAdapter provinceAdapter = new ProvinceAdapter(list);
                    mLeftListview.setAdapter(provinceAdapter);
                    tv_provience.setText(list.get(0).getRegionName());
                    tv_provience.setTag(list.get(0));
                    CityAdapter cityAdapter = new CityAdapter(list.get(0).getSon());
                    mRightListview.setAdapter(cityAdapter);
                }

                @Override
                public void onFailure(ExceptionBean e) {

                }
            });


        }

    }

    /**
     * The window is added to its screen once, so it leaves the window only with the screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mRegionDisposable != null) {
            mRegionDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }


    private void initView(View view) {
        tv_reset = view.findViewById(R.id.tv_reset);
        tv_sure = view.findViewById(R.id.tv_sure);
        mRightListview = view.findViewById(R.id.mRightListview);
        mLeftListview = view.findViewById(R.id.mLeftListview);
        tv_provience = view.findViewById(R.id.tv_provience);
        tv_city = view.findViewById(R.id.tv_city);

    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonCliclListener = listener;
    }

    public interface OnButtonClickListener {
        void onSure(String provinceId,String cityId);
    }


    /**
     * Adapter for the right column over one province's son regions; a new one is built each time
     * the province changes, and the old one is not updated.
     */
    private class CityAdapter extends SimpleListView.Adapter {
        private List<RegionListBean.SonRegionBean> list;

        public CityAdapter(List<RegionListBean.SonRegionBean> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new CityHolder(View.inflate(mContext, R.layout.layout_textview_city, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CityHolder cityHolder = (CityHolder) holder;
            cityHolder.tv.setText(list.get(position).getRegionName());
            cityHolder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A city tap updates the label and its tag and reports at once, with no
                    // separate confirm step. The listener gets the region's parent id as
                    // provinceId and its own id as cityId, and it fires again on repeat taps.
                    tv_city.setText(list.get(position).getRegionName());
                    tv_city.setTag(list.get(position));
                    if (mOnButtonCliclListener != null) {
                        mOnButtonCliclListener.onSure(list.get(position).getParentId(),list.get(position).getId());
                    }
                }
            });

        }

        @Override
        public int getCount() {
            return list.size();
        }

        private class CityHolder extends ViewHolder {
            private TextView tv;


            public CityHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                tv = (TextView) findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Adapter for the left column; it reads and writes the outer selectedPosition to mark a single
     * highlighted row.
     */
    public class ProvinceAdapter extends SimpleListView.Adapter {
        private List<RegionListBean.SonRegionBean> list;

        public ProvinceAdapter(List<RegionListBean.SonRegionBean> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {

            return new ProvienceHolder(View.inflate(mContext, R.layout.layout_textview_province, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            ProvienceHolder provienceHolder = (ProvienceHolder) holder;
            provienceHolder.tv.setText(list.get(position).getRegionName());
            // The listener sits on the whole row, while the city adapter listens only on its text
            // view.
            provienceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_provience.setText(list.get(position).getRegionName());
                    tv_provience.setTag(list.get(position));
                    // The new index is stored before notifySetChange so the refresh sees it.
                    // Example: with row 0 selected, tapping row 2 sets selectedPosition to 2, row
                    // 2 turns white and row 0 grey, and the right column gets a CityAdapter over
                    // province 2's cities.
                    selectedPosition = position;
                    notifySetChange();
                    CityAdapter cityAdapter = new CityAdapter(list.get(position).getSon());
                    mRightListview.setAdapter(cityAdapter);
                }
            });

            // The selected row is white (#ffffff) and all others light grey (#f2f2f2). Both
            // branches set a color, so a row that loses the selection returns to grey when it is
            // next bound.
            if (selectedPosition == position) {
                provienceHolder.tv.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                provienceHolder.tv.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }
        }

        @Override
        public int getCount() {
            // Counts through NullableUtil.listSize, while the city adapter calls list.size()
            // directly.
            return NullableUtil.listSize(list);
        }

        public class ProvienceHolder extends ViewHolder {
            private TextView tv;


            public ProvienceHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                tv = (TextView) findViewById(R.id.tv_name);
            }
        }
    }

}
