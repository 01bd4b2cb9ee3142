/*
 * Backs a shopping cart list as a two-level RecyclerView adapter: each row is a shop with a
 * checkbox and a nested SimpleListView of its cart lines, bound by the inner GoodsAdapter.
 * Selection state lives in the beans. The shop and line checkboxes and setAllSelected flip those
 * flags, and the totals, JSON parameter builders and settlementGoods read them back. Quantities
 * come from the visible SpinEditView when a row is laid out, otherwise from each bean's
 * sku_quantity. A spinner change updates its bean and sends a one-line modify request, and the
 * host's two listeners are told after selection or quantity changes.
 */
package com.zaltezo.consumermall.home.shopcart;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumermall.base.adapter.BaseRecyclerViewAdapter;
import com.zaltezo.consumermall.home.goods.GoodsDetailActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.ShopCartService;
import com.zaltezo.consumermall.model.remote.bean.ShopCartBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.GsonHelper;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.SpinEditView;
import com.zaltezo.consumermall.view.dialog.CouponDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShopCartListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Shops in adapter order, each holding its cart lines. Only the first constructor sets it.
     */
    private List<ShopCartBean.GoodsListBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Edit mode. It hides the quantity spinners and lets invalid lines be checked, so they can be
     * picked for deletion.
     */
    private boolean isEdit;
    private static final String TAG = "ShopCartListAdapter";

    /**
     * Holds the Disposable of the latest quantity update. Each new request overwrites it.
     */
    private Disposable mDisposable;

    private OnSelectedChangeListener onSelectedChangeListener;
    private OnNonAllSelectedChangeListener onNonAllSelectedChangeListener;

    /**
     * Used only by getShownQuantity to find laid-out shop rows. When it is null, quantities always
     * come from the beans.
     */
    private RecyclerView mRecyclerView;

    /**
     * The list is cast unchecked, so its elements must be GoodsListBean or reads will fail with
     * ClassCastException later.
     */
    public ShopCartListAdapter(List<?> lst, Context context,RecyclerView mRecyclerView) {
        super(lst, context);
        this.context = context;
        this.mRecyclerView = mRecyclerView;
        inflater = LayoutInflater.from(context);
        list = (List<ShopCartBean.GoodsListBean>) lst;
    }

    /**
     * Leaves list and mRecyclerView unset. The counting methods return 0 while list is null.
     */
    public ShopCartListAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ShopCartListAdapter(Context context, int loadState) {
        super(context, loadState);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds every shop, which rebuilds each GoodsAdapter, so spinner visibility and invalid-line
     * checkbox enabling follow the new mode.
     */
    public void setGoodEdit(boolean isEdit){
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Builds a JSON array of id/count pairs for every line of every shop, selected or not. For
     * example, two lines showing 3 and 1 give two entries carrying those counts.
     */
    public String getModifyDataParam() {
        List<DelParamInfo> list_params = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            // Quantities are read from the on-screen SpinEditView of each goods row. A shop whose
            // row view is not attached falls back to the beans.
            List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods = list.get(j).getCartGoods();
            for (int i = 0; i < list_goods.size(); i++) {
                DelParamInfo info = new DelParamInfo();
                ShopCartBean.GoodsListBean.CartGoodsBean bean = list_goods.get(i);
                // Integer.valueOf throws NumberFormatException if a bean id is not an integer
                // string.
                info.setId(Integer.valueOf(bean.getId()));

                String editTextStr = getShownQuantity(j, i, bean);
                info.setCount(editTextStr);

                list_params.add(info);
            }
        }
        Gson gson = GsonHelper.newInstance();
        return gson.toJson(list_params);
    }

    public String getDelDataParam() {
        List<DelParamInfo> list_params = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods = list.get(j).getCartGoods();
            for (int i = 0; i < list_goods.size(); i++) {
                ShopCartBean.GoodsListBean.CartGoodsBean bean = list_goods.get(i);
                if (!bean.isSelected()) {
                    continue;
                }
                DelParamInfo info = new DelParamInfo();
                info.setId(Integer.valueOf(bean.getId()));
                info.setCount(0);
                list_params.add(info);
            }
        }
        Gson gson = GsonHelper.newInstance();
        return gson.toJson(list_params);
    }

    /**
     * Serializes the goods_id and sku_id of each selected line, in shop order then line order.
     */
    public String getGoodsIds() {
        List<CollectGoodsIdInfo> list_params = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods = list.get(j).getCartGoods();
            for (int i = 0; i < list_goods.size(); i++) {
                if (!list_goods.get(i).isSelected()) {
                    continue;
                }
                CollectGoodsIdInfo info = new CollectGoodsIdInfo();
                info.setGoods_id(list_goods.get(i).getGoods_id());
                info.setSku_id(list_goods.get(i).getSku_id());
                list_params.add(info);
            }
        }
        Gson gson = GsonHelper.newInstance();
        return gson.toJson(list_params);
    }

    /**
     * Counts selected cart lines, not units. Three selected lines with quantities 2, 1 and 5 give
     * 3. Shops without an attached row view are counted too.
     */
    public int getGoodsCategoryNum() {
        if (list == null) {
            return 0;
        }
        int num = 0;
        //遍历大店铺
        for (int j = 0; j < list.size(); j++) {
            List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods = list.get(j).getCartGoods();
            for (int i = 0; i < list_goods.size(); i++) {
                if (!list_goods.get(i).isSelected()) {
                    continue;
                }
                num += 1;
            }

        }
        return num;
    }

    /**
     * Sums the quantities of selected lines. Selected lines showing 2, 1 and 5 give 8. A quantity
     * that is not an integer string throws.
     */
    public int getGoodsNum() {
        if (list == null) {
            return 0;
        }
        int num = 0;
        //遍历大店铺
        for (int j = 0; j < list.size(); j++) {
            List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods = list.get(j).getCartGoods();
            for (int i = 0; i < list_goods.size(); i++) {
                if (!list_goods.get(i).isSelected()) {
                    continue;
                }
                ShopCartBean.GoodsListBean.CartGoodsBean bean = list_goods.get(i);

                String editTextStr = getShownQuantity(j, i, bean);

                num += Integer.valueOf(editTextStr);
            }

        }
        return num;
    }

    /**
     * Adds quantity times price for each selected line, in double precision with no rounding. For
     * example, 2 at price "9.50" plus 1 at "3" gives 22.0. Price must parse as a double.
     */
    public double getGoodsAmount() {
        if (list == null) {
            return 0;
        }
        double num = 0.00;
        for (int j = 0; j < list.size(); j++) {
            List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods = list.get(j).getCartGoods();
            for (int i = 0; i < list_goods.size(); i++) {
                if (!list_goods.get(i).isSelected()) {
                    continue;
                }
                
                ShopCartBean.GoodsListBean.CartGoodsBean bean = list_goods.get(i);
                String editTextStr = getShownQuantity(j, i, bean);

                num += Integer.valueOf(editTextStr) * Double.valueOf(bean.getPrice());
            }
        }
        return num;
    }

    /**
     * Sets every shop flag to the given value, even when some of its invalid lines are cleared.
     * Only the beans change and the selection listener fires; views keep their old check state
     * until they are rebound.
     */
    public void setAllSelected(boolean isSelected) {
        Logger.d(TAG,"isSelected:"+isSelected);
        //遍历大店铺
        for (int j = 0; j < list.size(); j++) {
            List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods = list.get(j).getCartGoods();
            list.get(j).setSelected(isSelected);
            for (int i = 0; i < list_goods.size(); i++) {
                ShopCartBean.GoodsListBean.CartGoodsBean bean = list_goods.get(i);
                bean.setSelected(isSelected);
                // A select-all outside edit mode leaves invalid lines (invalid == 1) unchecked.
                // Deselecting clears every line.
                if (isSelected && bean.getInvalid()==1&&!isEdit) {
                    //失效的商品 非编辑状态下不可选中
                    bean.setSelected(false);
                }
            }

        }
        if (onSelectedChangeListener!=null) {
            onSelectedChangeListener.onChange();
        }
    }

    
    /**
     * Collects the selected lines, writes each one's shown quantity back into its bean's
     * sku_quantity, and serializes them. This changes the beans, so later fallbacks use the same
     * numbers.
     */
    public String settlementGoods() {
        List<ShopCartBean.GoodsListBean.CartGoodsBean> cartGoodsList = new ArrayList<>();
        //遍历大店铺
        for (int j = 0; j < list.size(); j++) {
            List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods = list.get(j).getCartGoods();
            for (int i = 0; i < list_goods.size(); i++) {
                ShopCartBean.GoodsListBean.CartGoodsBean bean = list_goods.get(i);
                if (bean.isSelected()) {

                    String editTextStr = getShownQuantity(j, i, bean);

                    bean.setSku_quantity(""+editTextStr);cartGoodsList.add(bean);
                }
            }
        }
        Gson gson = new Gson();
        return gson.toJson(cartGoodsList);
    }

    private String getShownQuantity(int shop, int index, ShopCartBean.GoodsListBean.CartGoodsBean bean) {
        RecyclerView.ViewHolder holder = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(shop);
        if (holder instanceof ShopCartHolder) {
            View row = ((ShopCartHolder) holder).mSimpleListView.getChildAt(index);
            SpinEditView mEditView = row == null ? null : (SpinEditView) row.findViewById(R.id.mEditView);
            if (mEditView != null) {
                return String.valueOf(mEditView.getEditTextStr());
            }
        }
        return bean.getSku_quantity();
    }


    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout's layout_ params are not applied.
        View view = inflater.inflate(R.layout.layout_shopcart_item, null);
        return new ShopCartHolder(view);
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        ShopCartHolder shopCartHolder = (ShopCartHolder) holder;
        //每一个大店铺
        ShopCartBean.GoodsListBean goodsListBean = list.get(position);
        // The listener captures this bind's shop bean, so each rebind replaces it with one tied to
        // the current shop.
        shopCartHolder.action_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ShopCartBean.GoodsListBean.CouponBean> coupon = goodsListBean.getCoupon();
                if (coupon!=null&&coupon.size()>0) {
                    new CouponDialog(context,coupon).show();
                }else{
                    ToastUtil.showToast(context,"没有优惠劵可领取");
                }
            }
        });
        //店铺下的商品列表
        List<ShopCartBean.GoodsListBean.CartGoodsBean> cartGoods = goodsListBean.getCartGoods();

        // A new GoodsAdapter is created on every bind. It keeps the shop bean and holder so line
        // clicks can update the shop checkbox.
        GoodsAdapter adapter = new GoodsAdapter(context, cartGoods,goodsListBean,shopCartHolder);
        shopCartHolder.mSimpleListView.setAdapter(adapter);

        shopCartHolder.tv_merchant_name.setText(goodsListBean.getShop_name());
        
        shopCartHolder.checkbox.setChecked(goodsListBean.isSelected());
        //店铺全选点击
        shopCartHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bean flag, not the CheckBox's own toggled state, decides the direction, and
                // the box is then set explicitly to match.
                if (goodsListBean.isSelected()) {
                    shopCartHolder.checkbox.setChecked(false);
                    goodsListBean.setSelected(false);
                    //设置店铺的所有商品
                    for (int i = 0; i < goodsListBean.getCartGoods().size(); i++) {
                        goodsListBean.getCartGoods().get(i).setSelected(false);
                    }

                    // The not-all-selected listener fires only when a shop is cleared, never when
                    // it is selected.
                    if (onNonAllSelectedChangeListener!=null) {
                        onNonAllSelectedChangeListener.onChange();
                    }

                }else{
                    shopCartHolder.checkbox.setChecked(true);
                    // The shop flag stays true even if invalid lines below are then left
                    // unselected outside edit mode.
                    goodsListBean.setSelected(true);
                    //设置店铺的所有商品
                    for (int i = 0; i < goodsListBean.getCartGoods().size(); i++) {
                        ShopCartBean.GoodsListBean.CartGoodsBean bean = goodsListBean.getCartGoods().get(i);
                        bean.setSelected(true);
                        if (bean.getInvalid()==1&&!isEdit) {
                            //失效的商品 非编辑状态下不可选中
                            bean.setSelected(false);
                        }
                    }
                }
                if (onSelectedChangeListener!=null) {
                    onSelectedChangeListener.onChange();
                }
               // Rebinds this shop's line rows so their checkboxes show the new flags.
               adapter.notifySetChange();
            }
        });
    }

    /**
     * Binds the cart lines of one shop into its SimpleListView. Its selection changes keep the
     * shop flag and checkbox in step.
     */
    public class GoodsAdapter extends SimpleListView.Adapter{

        private Context context;
        private List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods;
        private ShopCartBean.GoodsListBean goodsListBean;
        private ShopCartHolder shopCartHolder;
        public GoodsAdapter(Context context, List<ShopCartBean.GoodsListBean.CartGoodsBean> list_goods,ShopCartBean.GoodsListBean goodsListBean,ShopCartHolder shopCartHolder) {
            this.context = context;
            this.list_goods = list_goods;
            this.goodsListBean = goodsListBean;
            this.shopCartHolder = shopCartHolder;
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_shopcart_goods_item, null);
            return new GoodsHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final GoodsHolder goodsHolder = (GoodsHolder) holder;
            final ShopCartBean.GoodsListBean.CartGoodsBean goodsBean = list_goods.get(position);
            GlideHelper.loadImage(context, goodsBean.getGoods_img(), goodsHolder.ivImg);

            goodsHolder.tvGoodsIntroduce.setText(goodsBean.getGoods_name());

            // sku_quantity must be an integer string, or Integer.valueOf throws. The listener of the
            // previous bind is dropped first, or showing the number would send it again.
            goodsHolder.mEditView.setOnNumberChangeListener(null);
            goodsHolder.mEditView.setCurrentNumber(Integer.valueOf(goodsBean.getSku_quantity()));

            String pvname = goodsBean.getPvname();
            // "&nbsp" without a semicolon is replaced by a space before HTML parsing.
            pvname = pvname.replace("&nbsp"," ");
            goodsHolder.tv_model.setText(Html.fromHtml(pvname));
            goodsHolder.tv_price.setText(goodsBean.getPrice());
            // The id TextView is hidden and serves only as storage for the number listener. It is
            // filled after that listener is attached, and the listener reads it when a change
            // happens, so it gets this bind's id.
            goodsHolder.tv_goodesid.setVisibility(View.GONE);
            goodsHolder.tv_goods_number.setText("x"+goodsBean.getSku_quantity());
            // Both branches hide tv_goods_number. Only the spinner's visibility depends on edit
            // mode.
            if (isEdit) {
                goodsHolder.tv_goods_number.setVisibility(View.GONE);
                goodsHolder.mEditView.setVisibility(View.GONE);
            }else{
                goodsHolder.tv_goods_number.setVisibility(View.GONE);
                goodsHolder.mEditView.setVisibility(View.VISIBLE);
            }
            if (goodsBean.isSelected()) {
                goodsHolder.checkbox.setChecked(true);
            }else{
                goodsHolder.checkbox.setChecked(false);
            }
            // Invalid lines are grayed, show a tip and lose the spinner in either mode. Their
            // checkbox works only in edit mode.
            if (goodsBean.getInvalid()==1) {
                goodsHolder.itemView.setBackgroundResource(R.color.gray);
                goodsHolder.tv_tips.setVisibility(View.VISIBLE);
                goodsHolder.mEditView.setVisibility(View.GONE);
                if (isEdit) {
                    goodsHolder.checkbox.setEnabled(true);
                }else{
                    goodsHolder.checkbox.setEnabled(false);
                }

            }else{
                goodsHolder.tv_tips.setVisibility(View.GONE);
                goodsHolder.checkbox.setEnabled(true);
                goodsHolder.itemView.setBackgroundResource(R.color.white);
            }

            goodsHolder.mEditView.setOnNumberChangeListener(new SpinEditView.OnNumberChangeListener() {
                @Override
                public void onNumberChange(int mCurrentNumber) {
                    String id = goodsHolder.tv_goodesid.getText().toString();

                    goodsHolder.tv_goods_number.setText("x" + mCurrentNumber);

                    List<DelParamInfo> list_params = new ArrayList<>();
                    DelParamInfo info = new DelParamInfo();
                    info.setId(Integer.valueOf(id));
                    info.setCount(mCurrentNumber);
                    list_params.add(info);

                    Gson gson = GsonHelper.newInstance();
                    String params = gson.toJson(list_params);

                    // Every line with a matching id has its sku_quantity updated, so later
                    // fallbacks and settlement see the new value.
                    for (int i = 0; i < list_goods.size(); i++) {
                        if (list_goods.get(i).getId().equals(id)) {
                            list_goods.get(i).setSku_quantity(""+mCurrentNumber);
                        }
                    }

                    updateNum(params);
                }
            });

            goodsHolder.tv_goodesid.setText(goodsBean.getId());

             //商品选框

            goodsHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with the shop box, the bean flag decides whether this click selects or
                    // deselects the line.
                    boolean selected = goodsBean.isSelected();
                    Logger.d(TAG,"goods item:"+selected);
                    if (!selected) {
                        goodsBean.setSelected(true);
                        goodsHolder.checkbox.setChecked(true);
                        boolean allSelected = true;
                        // Scans the shop's lines after selecting. The first unselected one marks
                        // the shop as not fully selected and fires the not-all-selected listener
                        // once. An invalid line that is never selected therefore keeps its shop
                        // unselected outside edit mode.
                        for (int i = 0; i < list_goods.size(); i++) {
                            if (!list_goods.get(i).isSelected()) {

                                allSelected = false;

                                if (onNonAllSelectedChangeListener!=null) {
                                    onNonAllSelectedChangeListener.onChange();
                                }
                                break;
                            }
                        }
                        goodsListBean.setSelected(allSelected);
                    }else{
                        goodsHolder.checkbox.setChecked(false);
                        goodsBean.setSelected(false);
                        // Deselecting any line always clears the shop flag and fires the
                        // not-all-selected listener.
                        goodsListBean.setSelected(false);

                        if (onNonAllSelectedChangeListener!=null) {
                            onNonAllSelectedChangeListener.onChange();
                            Logger.d(TAG,"非全选");
                        }
                    }

                    //店铺选框
                    shopCartHolder.checkbox.setChecked(goodsListBean.isSelected());

                    if (onSelectedChangeListener!=null) {
                        onSelectedChangeListener.onChange();
                    }

                    // Rebinds this shop's line rows after the shop checkbox and listener have been
                    // updated.
                    notifySetChange();
                }
            });

            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), GoodsDetailActivity.class);
                    // Opens the goods detail screen with the line's goods_id under the extra key
                    // "id".
                    intent.putExtra("id",goodsBean.getGoods_id());
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list_goods);
        }

        public class GoodsHolder extends ViewHolder{
            private TextView tvGoodsIntroduce;
            public CheckBox checkbox;
            private ImageView ivImg;
            private SpinEditView mEditView;
            private TextView tv_price,tv_model,tv_tips,tv_goodesid,tv_goods_number;
            public GoodsHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                // The checkbox id comes from the com.dalmemex library's R, not from the app's R.
                checkbox = (CheckBox) findViewById(com.dalmemex.R.id.checkbox);
                ivImg = (ImageView) findViewById(R.id.iv_img);
                tvGoodsIntroduce = (TextView) findViewById(R.id.tv_goods_introduce);
                mEditView = (SpinEditView) findViewById(R.id.mEditView);
                tv_model = (TextView) findViewById(R.id.tv_model);
                tv_price = (TextView) findViewById(R.id.tv_price);
                tv_goods_number = (TextView) findViewById(R.id.tv_goods_number);
                tv_tips = (TextView) findViewById(R.id.tv_tips);
                tv_goodesid = (TextView) findViewById(R.id.tv_goodesid);
            }
        }


        /**
         * Sends the modify request on the io scheduler and handles the reply on the main thread.
         */
        private void updateNum(String params) {
            HttpHandler
                    .create(ShopCartService.class)
                    .modifyCarts(LoginHelper.getToken(),params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            // Only the server success constant or code 100 counts as success. Any
                            // other code in a successful response is ignored without a toast.
                            if (baseBean.getCode()==ExceptionConstant.CODE_SERVER_SUCCESS||baseBean.getCode()==100) {
                                ToastUtil.showToast(context,baseBean.getMessage());

                                // Tells the host after the server accepts the change, and rebinds
                                // so shown numbers match the beans.
                                if (onSelectedChangeListener!=null) {
                                    onSelectedChangeListener.onChange();
                                }

                                notifySetChange();
                            }
                        }

                        @Override
                        public void onFailure(ExceptionBean exceptionBean) {
                            ToastUtil.showToast(context,exceptionBean.getMessage());
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mDisposable = disposable;
                        }
                    });
        }
    }

    /**
     * Looks its views up once in the constructor. The checkbox id comes from the com.dalmemex
     * library's R.
     */
    public class ShopCartHolder extends RecyclerView.ViewHolder {
        private TextView action_get,tv_merchant_name;
        public CheckBox checkbox;
        private SimpleListView mSimpleListView;

        public ShopCartHolder(View itemView) {
            super(itemView);

            action_get = (TextView) itemView.findViewById(R.id.action_get);
            checkbox = (CheckBox) itemView.findViewById(com.dalmemex.R.id.checkbox);
            mSimpleListView = (SimpleListView) itemView.findViewById(R.id.mSimpleListView);
            tv_merchant_name = (TextView) itemView.findViewById(R.id.tv_merchant_name);
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    /**
     * Fired after any selection change from a checkbox or setAllSelected, and after a successful
     * quantity update.
     */
    public interface OnSelectedChangeListener{
        void onChange();
    }

    public void setOnNonAllSelectedChangeListener(OnNonAllSelectedChangeListener onNonAllSelectedChangeListener) {
        this.onNonAllSelectedChangeListener = onNonAllSelectedChangeListener;
    }

    /**
     * Fired when a line or shop is deselected, or when selecting a line still leaves some line of
     * its shop unselected. It is never fired when everything becomes selected.
     */
    public interface OnNonAllSelectedChangeListener{
        void onChange();
    }
}
