/*
 * Shows a full-screen popup for choosing one option in each SKU attribute group and a quantity,
 * then buying or adding to the cart. The constructor builds the layout through initView, then adds
 * one row per attribute group, each holding a FlowLayout of option checkboxes tagged with their
 * SonBean. getVid joins the ids of the checked options with "_", and fiterData looks that key up
 * in skuResult to set the price, the stock text and invent_num. The buy and cart buttons check the
 * quantity against invent_num and hand the key and quantity to the OnButtonListener, so
 * setOnButtonListener must be called before they do anything.
 */
package com.zaltezo.consumermall.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltezo.consumermall.model.remote.bean.GoodsInfoBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FlowLayout;
import com.zaltezo.consumermall.view.SpinEditView;
import com.zaltezo.consumerstore.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 描述: SKU弹出框
 */

public class SkuDialog extends PopupWindow {
    private static final String TAG = SkuDialog.class.getSimpleName();
    private ImageView iv_cancel, iv_pic;//取消
    private TextView tv_shopcart, tv_buy, tv_price, tv_invent_num;//加入购物车
    private WeakReference<Context> mContext;
    private View window;//弹出的窗体View
    private View view_bg;//背景遮罩层
    private LinearLayout ll_sku_item;
    private List<GoodsInfoBean.SkuResultBean> list_result;
    private GoodsInfoBean goodsInfoBean;
    private OnButtonListener onButtonListener;
    /**
     * Source of the purchase quantity; getEditTextStr() yields the number compared against 0 and
     * against invent_num.
     */
    private SpinEditView mEditView;
    private LayoutInflater inflater;
    /**
     * Stock of the most recently matched SKU. Only fiterData writes it, and it is 0 while no
     * combination matches.
     */
    private int invent_num;//库存数量

    public SkuDialog(final Context context, final GoodsInfoBean goodsInfoBean) {
        this.goodsInfoBean = goodsInfoBean;
        this.list_result = goodsInfoBean.getSkuResult();
        inflater = LayoutInflater.from(context);
        // initView must run first: it creates ll_sku_item, the buttons and mEditView, which the
        // rest of the constructor uses.
        initView(context);
        GlideHelper.loadImage(context, goodsInfoBean.getGoods_img(), iv_pic);
        List<GoodsInfoBean.SkuListBean> skuList = this.goodsInfoBean.getSku_list();
        // sku_list must be non-null; null entries are skipped and produce no row.
        for (int i = 0; i < skuList.size(); i++) {
            final GoodsInfoBean.SkuListBean skuListBean = skuList.get(i);
            if (skuListBean != null) {
                View groupRow = inflater.inflate(R.layout.dialog_sku_item, null);
                TextView tv_pvName = (TextView) groupRow.findViewById(R.id.tv_pvName);
                tv_pvName.setText(skuListBean.getNameX());
                final FlowLayout flowLayout = (FlowLayout) groupRow.findViewById(R.id.mFlowLayout);
                for (int y = 0; y < skuListBean.getSon().size(); y++) {
                    final GoodsInfoBean.SkuListBean.SonBean sonBean = skuListBean.getSon().get(y);
                    View view = View.inflate(context, R.layout.dialog_skudialog_sku_item, null);
                    final CheckBox cb = (CheckBox) view.findViewById(R.id.tv_city);
                    cb.setText(sonBean.getNameX());
                    // The tag carries the SonBean, so getVid can read its id back from the
                    // checkbox.
                    cb.setTag(sonBean);
                    // The first option in each group starts checked, so the first key has one id
                    // per group; e.g. first options with ids "12" and "34" give "12_34".
                    if (y == 0) {
                        cb.setChecked(true);
                    }
                    cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Makes the group behave like radio buttons. A click that unchecks the
                            // current option leaves the group empty; getVid then omits that group,
                            // no SKU matches and buying is refused.
                            if (cb.isChecked()) {
                                for (int z = 0; z < flowLayout.getChildCount(); z++) {
                                    View childAt = flowLayout.getChildAt(z);
                                    CheckBox optionBox = (CheckBox) childAt.findViewById(R.id.tv_city);
                                    if (optionBox != cb) {
                                        optionBox.setChecked(false);
                                    }
                                }
                            }
                            // Runs after every click, checked or unchecked, so the price and stock
                            // follow the current selection.
                            fiterData(goodsInfoBean);
                        }
                    });

                    //最后,给每个FlowLayout里面添加标签
                    flowLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // Rows are added in sku_list order, and getVid walks them in this order, so that
                // order sets the order of ids in the key.
                ll_sku_item.addView(groupRow);
            }
        }

        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing: no toast and no dismiss.
                if (onButtonListener != null) {
                    // The quantity must be positive and no more than invent_num; e.g. with stock
                    // 5, a quantity of 6 shows the stock toast and 5 calls onBuy. When the
                    // selection matches no SKU, invent_num is 0, so any positive quantity is
                    // refused.
                    if (mEditView.getEditTextStr() > 0) {
                        if (invent_num >= mEditView.getEditTextStr()) {
                            String vid = getVid();
                            onButtonListener.onBuy(vid, mEditView.getEditTextStr());
                            // The popup is dismissed only after the callback returns, and only on
                            // the success path.
                            dismiss();
                        } else {
                            ToastUtil.showToast(context, "商品数量超过库存");
                        }
                    } else {
                        ToastUtil.showToast(context, "请添加数量");
                    }

                }
            }
        });

        tv_shopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the buy button, but it ends in onShopcart.
                if (onButtonListener != null) {
                    if (mEditView.getEditTextStr() > 0) {
                        if (invent_num >= mEditView.getEditTextStr()) {
                            String vid = getVid();
                            onButtonListener.onShopcart(vid, mEditView.getEditTextStr());
                            dismiss();
                        } else {
                            ToastUtil.showToast(context, "商品数量超过库存");
                        }
                    } else {
                        ToastUtil.showToast(context, "请添加数量");
                    }

                }
            }
        });

        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // view_bg is the mask inside the full-screen content, so tapping it closes the
                // popup.
                dismiss();
            }
        });

        // When activity info is present, only the buy path remains available.
        if (goodsInfoBean.getActivityInfo() != null) {//有活动信息 隐藏购物车按钮
            tv_shopcart.setVisibility(View.GONE);
        }
        // Runs the first lookup with the preselected options, so the popup opens showing the
        // default combination's price and stock.
        fiterData(goodsInfoBean);
    }

    /**
     * Looks for the SkuResultBean whose vid equals the current selection. If none matches, the
     * price and stock text keep their previous values and invent_num is 0. goods_num must parse as an int,
     * or Integer.valueOf throws NumberFormatException.
     */
    private void fiterData(GoodsInfoBean goodsInfoBean) {
        String vid = getVid();
        // Reset before searching so that a selection with no match cannot reuse the previous SKU's
        // stock.
        invent_num = 0;
        if (goodsInfoBean.getSkuResult() != null) {
            for (int x = 0; x < goodsInfoBean.getSkuResult().size(); x++) {
                Logger.d(TAG, vid + "----------->" + goodsInfoBean.getSkuResult().get(x).getVid());
                // The loop keeps going after a match, so if several entries share the key, the
                // last one sets the values.
                if (vid.equals(goodsInfoBean.getSkuResult().get(x).getVid())) {
                    GoodsInfoBean.SkuResultBean skuResultBean = goodsInfoBean.getSkuResult().get(x);
                    tv_price.setText("¥" + skuResultBean.getPrice());
                    invent_num = Integer.valueOf(skuResultBean.getGoods_num());
                    tv_invent_num.setText("库存" + skuResultBean.getGoods_num() + "件");
                }
            }
        }
    }

    /**
     * Builds the lookup key by visiting each group row and each option in view order and appending
     * the id of every checked option, with "_" between ids; it returns "" when nothing is checked.
     * For example, checked ids "3" and "7" give "3_7".
     */
    private String getVid() {
        String vid = "";
        for (int x = 0; x < ll_sku_item.getChildCount(); x++) {
            View xView = ll_sku_item.getChildAt(x);
            FlowLayout xflowLayout = (FlowLayout) xView.findViewById(R.id.mFlowLayout);
            for (int y = 0; y < xflowLayout.getChildCount(); y++) {
                View yView = xflowLayout.getChildAt(y);
                CheckBox cb = (CheckBox) yView.findViewById(R.id.tv_city);
                // Child views that have no tv_city checkbox are skipped.
                if (cb != null) {
                    if (cb.isChecked() && cb.getTag() != null) {
                        GoodsInfoBean.SkuListBean.SonBean sonBean = (GoodsInfoBean.SkuListBean.SonBean) cb.getTag();
                        if (vid.equals("")) {
                            vid = sonBean.getIdX();
                        } else {
                            vid += "_" + sonBean.getIdX();
                        }
                    }
                }
            }
        }
        return vid;
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    private void initView(Context context) {
        mContext = new WeakReference<>(context);

        window = LayoutInflater.from(context).inflate(R.layout.dialog_sku, null);
        ll_sku_item = (LinearLayout) window.findViewById(R.id.ll_sku_item);
        iv_cancel = (ImageView) window.findViewById(R.id.iv_cancel);
        iv_pic = (ImageView) window.findViewById(R.id.iv_pic);
        tv_shopcart = (TextView) window.findViewById(R.id.tv_shopcart);
        tv_buy = (TextView) window.findViewById(R.id.tv_buy);
        tv_price = (TextView) window.findViewById(R.id.tv_price);
        tv_invent_num = (TextView) window.findViewById(R.id.tv_invent_num);
        mEditView = (SpinEditView) window.findViewById(R.id.mEditView);
        view_bg = window.findViewById(R.id.view_bg);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(window);
        // The popup fills the screen; the layout's view_bg covers the area above the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景,点击其他的地方可以消失
        ColorDrawable dw = new ColorDrawable(Color.argb(99, 0, 0, 0));
        setBackgroundDrawable(dw);
        // A focusable popup receives key events, so Back dismisses it; with setOutsideTouchable,
        // touches outside also dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    public void show() {
        // Shown with Gravity.BOTTOM and no offset; being full-size, it covers the whole window.
        showAtLocation(window, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        // Only an alias for dismiss().
        dismiss();
    }

    public void setOnButtonListener(OnButtonListener onButtonListener) {
        this.onButtonListener = onButtonListener;
    }


    /**
     * Both callbacks receive the "_"-joined key from getVid and a quantity already checked to be
     * positive and within invent_num.
     */
    public interface OnButtonListener {
        void onBuy(String vid, int num);

        void onShopcart(String vid, int num);
    }
}
