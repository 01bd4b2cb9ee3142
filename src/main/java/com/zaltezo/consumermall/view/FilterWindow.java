/*
 * Search filter panel with a price range, one category and any number of brand checkboxes,
 * combined into one onSure call when the confirm text is tapped. Brands arrive through addItem,
 * which appends one checkbox per brand to a flow layout. Tapping the category field fetches the
 * category tree and stacks a picker view over the panel inside this FrameLayout; choosing a child
 * or pressing back removes the picker again. Reset clears the price fields, the category text and
 * tag, and every brand checkbox.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.consumermall.home.search.SortExpandableAdapter;
import com.zaltezo.consumermall.model.remote.IndexService;
import com.zaltezo.consumermall.model.remote.bean.BrandBean;
import com.zaltezo.consumermall.model.remote.bean.CategoryListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FilterWindow extends FrameLayout {
    private static final String TAG = "FilterWindow";
    private Context mContext;
    private View view_filter;
    private TextView tv_sort, tv_reset, tv_sure;
    private EditText et_min_price, et_max_price;
    private FlowLayout flowlayout_brand;
    private OnButtonClickListener mOnButtonCliclListener;

    public FilterWindow(Context context) {
        super(context);
        mContext = context;
        view_filter = View.inflate(context, R.layout.pop_search_filter, null);
        initView(view_filter);
        addView(view_filter);
        // Every value is read from the views at tap time; nothing is kept in fields between taps.
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonCliclListener != null) {
                    String minPrice = null;
                    String maxPrice = null;
                    // Prices are sent only when both fields are filled and max is strictly greater
                    // than min; otherwise both stay null. For example, 10 and 10 gives null and
                    // null, while 10 and 50 gives "10" and "50". Non-integer text or values
                    // outside int range also leave both null.
                    if (!et_min_price.getText().toString().equals("") && !et_max_price.getText().toString().equals("")) {
                        try {
                            if (Integer.valueOf(et_max_price.getText().toString())>Integer.valueOf(et_min_price.getText().toString())){
                                minPrice = et_min_price.getText().toString();
                                maxPrice = et_max_price.getText().toString();
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    String sortId = null;
                    // The tag is set only by the category picker and cleared by reset, so sortId
                    // stays null until a category is chosen.
                    if (tv_sort.getTag() != null) {
                        sortId = tv_sort.getTag().toString();
                    }
                    // Brand ids of the checked boxes are joined with commas in layout order. For
                    // example, checked brands with ids 3 and 7 give 3,7; with none checked, ids
                    // stays null rather than empty.
                    String ids = null;
                    for (int i = 0; i < flowlayout_brand.getChildCount(); i++) {
                        // Each child of the flow layout is a row inflated by addItem, so it holds
                        // a cb_brand whose tag is its BrandBean.DataBean.
                        CheckBox cb_brand = flowlayout_brand.getChildAt(i).findViewById(R.id.cb_brand);
                        if (cb_brand.isChecked()) {
                            BrandBean.DataBean dataBean = (BrandBean.DataBean) cb_brand.getTag();
                            if (ids != null) {
                                ids = ids + "," + dataBean.getId();
                            } else {
                                ids = dataBean.getId();
                            }
                        }
                    }
                    mOnButtonCliclListener.onSure(minPrice, maxPrice, sortId, ids);
                }
            }
        });
        // Each tap sends a new category request; the picker is built only when a response
        // succeeds.
        tv_sort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getGoodsCategory();
            }
        });
        tv_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cleared along with the text because confirm reads the category id
                // from the tag.
                et_min_price.setText("");
                et_max_price.setText("");
                tv_sort.setText("");
                tv_sort.setTag(null);
                for (int i = 0; i < flowlayout_brand.getChildCount(); i++) {
                    CheckBox cb_brand = flowlayout_brand.getChildAt(i).findViewById(R.id.cb_brand);
                    cb_brand.setChecked(false);
                }
            }
        });


    }

    /**
     * Rows are appended and never replaced, so each call adds to the brands already shown; a bean
     * with null data adds nothing.
     */
    public void addItem(BrandBean bean) {
        if (bean.getData() != null) {
            for (int i = 0; i < bean.getData().size(); i++) {
                BrandBean.DataBean dataBean = bean.getData().get(i);
                View brandRow = View.inflate(mContext, R.layout.layout_checkbox, null);
                CheckBox cb_brand = brandRow.findViewById(R.id.cb_brand);
                cb_brand.setText(dataBean.getName());
                // The tag keeps the whole DataBean so confirm can read its id later.
                cb_brand.setTag(dataBean);
                flowlayout_brand.addView(brandRow);
            }
        }

    }

    private void getGoodsCategory() {
        HttpHandler.create(IndexService.class).getIndexCategoryList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<CategoryListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CategoryListBean bean) {
                // The picker is an expandable list of parent categories and their son lists, with
                // the default group and child indicators removed.
                final List<CategoryListBean.SonBean> list = bean.getParentList();
                final View view_sort = View.inflate(mContext, R.layout.layout_goods_sort, null);
                ImageView iv_back = view_sort.findViewById(R.id.iv_back);
                final CustomExpandableListView mCustomeListView = view_sort.findViewById(R.id.mCustomeListView);
                SortExpandableAdapter sortExpandableAdapter = new SortExpandableAdapter(mContext, list);
                mCustomeListView.setAdapter(sortExpandableAdapter);
                mCustomeListView.setGroupIndicator(null);
                mCustomeListView.setChildIndicator(null);
                mCustomeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // The group bean is found by groupPosition, and the child by childPosition
                        // within that group's son list.
                        final CategoryListBean.SonBean sonBean = list.get(groupPosition);
                        if (sonBean != null) {
                            String sonName = sonBean.getSonList().get(childPosition).getName();
                            // The label shows group>child, but the tag stores the group's id, and
                            // confirm sends that id as sortId. For example, a child B under group
                            // A shows A>B and sends A's id.
                            tv_sort.setText(sonBean.getName() + ">" + sonName);
                            tv_sort.setTag(sonBean.getId());
                            removeView(view_sort);
                        }
                        // Returning true marks the child click as handled, even when the group
                        // bean was null and the picker stayed open.
                        return true;
                    }
                });

                iv_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeView(view_sort);
                    }
                });

                // Added as a second child of this FrameLayout, the picker is drawn over the filter
                // panel until removeView takes it off.
                addView(view_sort, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void onFailure(ExceptionBean e) {
            }
        });
    }


    private void initView(View view) {
        tv_reset = view.findViewById(R.id.tv_reset);
        tv_sure = view.findViewById(R.id.tv_sure);
        flowlayout_brand = view.findViewById(R.id.flowlayout_brand);
        // tv_sort is bound to the et_sort view in the layout.
        tv_sort = view.findViewById(R.id.et_sort);
        et_min_price = view.findViewById(R.id.et_min_price);
        et_max_price = view.findViewById(R.id.et_max_price);

    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonCliclListener = listener;
    }

    public interface OnButtonClickListener {
        void onSure(String minPrice, String maxPrice, String sortId, String ids);
    }


}
