/*
 * Renders the order-confirmation list with one card per goods-list entry from the
 * ConfirmOrderBean, and nests a GoodsAdapter in each card to list that entry's cart goods. Two
 * parallel lists hold the credits deduction and the coupon deduction chosen for each position. The
 * coupon sheet and the credits TextWatcher write into these lists. They then recompute the card
 * total with getRealAmountCell and push the overall total from getRealAmountAll to the
 * OnAmountChangeListener. getSellerIdStr and getExtInfo gather per-entry data for order
 * submission; getExtInfo reads the remark, credits and coupon back out of the laid-out child
 * views.
 */
package com.zaltezo.consumermall.home.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumermall.model.remote.bean.ConfirmOrderBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.GsonHelper;
import com.zaltezo.consumermall.util.MathUtil;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ConfirmOrderBean.GoodsListBean> list;
    private LayoutInflater inflater;

    /**
     * Money deducted by credits for each goods-list position, at the same index as list; every
     * slot starts at 0.00.
     */
    private List<Double> list_interal_amount = new ArrayList<>();
    /**
     * Coupon deduction per position, taken from the selected coupon's coupon_sale and reset to
     * 0.00 when no coupon is chosen.
     */
    private List<Double> list_coupon_amount = new ArrayList<>();


    private ConfirmOrderBean confirmOrderBean;


    /**
     * getExtInfo uses this to reach each card's views by child index.
     */
    private RecyclerView.LayoutManager manager;


    /**
     * Adds one 0.00 per entry to both deduction lists so that set(position, ...) in the listeners
     * stays in range; getGoodsList() must be non-null because size() is called on it here.
     */
    public ConfirmOrderAdapter(Context context, ConfirmOrderBean confirmOrderBean, RecyclerView.LayoutManager manager) {
        this.context = context;
        this.list = confirmOrderBean.getGoodsList();
        inflater = LayoutInflater.from(context);
        this.manager = manager;
        this.confirmOrderBean = confirmOrderBean;

        for (int i = 0; i < list.size(); i++) {
            list_interal_amount.add(0.00);
            list_coupon_amount.add(0.00);
        }
    }


    /**
     * Card total is shop_sub minus the coupon and credits deductions plus seller freight, rounded
     * through formatMoney and parsed back; e.g. 100 - 10 - 5 + 8 gives 93.0.
     */
    public double getRealAmountCell(int posi) {
        return Double.valueOf(MathUtil.formatMoney((list.get(posi).getShop_sub() - list_coupon_amount.get(posi) - list_interal_amount.get(posi) + list.get(posi).getSellerFreight()) + ""));
    }

    /**
     * Starts from the bean-level total_amount plus freight_total rather than summing
     * getRealAmountCell, then subtracts every position's two deductions; e.g. 200 + 15 with
     * deductions (5, 10) and (0, 0) gives 200.0.
     */
    public double getRealAmountAll() {
        double amount = confirmOrderBean.getTotal_amount() + confirmOrderBean.getFreight_total();
        for (int i = 0; i < list_interal_amount.size(); i++) {
            amount = amount - list_interal_amount.get(i) - list_coupon_amount.get(i);
        }
        return Double.valueOf(MathUtil.formatMoney(amount + ""));
    }

    /**
     * 获取商家列表
     */
    public String getSellerIdStr() {
        // Joins seller ids with commas in list order, e.g. "3" and "7" give "3,7"; an empty list
        // returns "".
        String id_str = "";
        for (int i = 0; i < list.size(); i++) {
            if (id_str.equals(""))
                id_str = list.get(i).getSeller_id();
            else
                id_str = id_str + "," + list.get(i).getSeller_id();
        }
        return id_str;
    }

    public String getExtInfo() {
        // Builds one ExtInfo per entry in list order and serializes them as a JSON array, with
        // is_invoice always "1". Child i of the layout manager is read as the card for position i.
        // use_credits_num stays null when the field is empty, and coupon_id comes from the tag
        // that the coupon sheet sets.
        List<ExtInfo> extInfoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ExtInfo extInfo = new ExtInfo();
            extInfo.setSeller_id(list.get(i).getSeller_id());
            extInfo.setIs_invoice("1");
            EditText remark = (EditText) manager.getChildAt(i).findViewById(R.id.et_pay_way);
            if (remark != null)
                extInfo.setRemark(remark.getText().toString());
            EditText use_credits_num = (EditText) manager.getChildAt(i).findViewById(R.id.et_integral);
            if (use_credits_num != null && !use_credits_num.getText().toString().equals(""))
                extInfo.setUse_credits_num(use_credits_num.getText().toString());
            TextView tv_integral_tip = (TextView) manager.getChildAt(i).findViewById(R.id.tv_integral_tip);
            if (tv_integral_tip != null && tv_integral_tip.getTag() != null)
                extInfo.setCoupon_id(tv_integral_tip.getTag().toString());
            extInfoList.add(extInfo);
        }
        GsonHelper gsonHelper = new GsonHelper();
        return gsonHelper.newInstance().toJson(extInfoList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout attributes are not resolved against the
        // RecyclerView.
        return new OrderHolder(inflater.inflate(R.layout.list_item_confirm_order_title, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // bean, position and orderHolder are final because the coupon and credits listeners below
        // capture them.
        final ConfirmOrderBean.GoodsListBean bean = list.get(position);

        final OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.tvName.setText(bean.getShop_name());

        final List<ConfirmOrderBean.GoodsListBean.CartGoodsBean> cartGoods = bean.getCartGoods();

        // A fresh GoodsAdapter is built on every bind for this entry's cart goods.
        GoodsAdapter adapter = new GoodsAdapter(cartGoods);
        orderHolder.mSimpleListView.setAdapter(adapter);
        orderHolder.tv_type.setText(String.format("%d种商品共%d件 商品总额:", bean.getGoods_type(), bean.getGoods_total()));
        orderHolder.tv_amount.setText("¥" + MathUtil.formatMoney(bean.getShop_sub() + ""));
        orderHolder.tv_sellerFreight.setText("¥" + MathUtil.formatMoney(bean.getSellerFreight() + ""));
        // The initial total is only subtotal plus freight; deductions stored for this position
        // show up once a coupon or credits change recomputes it via getRealAmountCell.
        double all_amount_cell = bean.getSellerFreight() + bean.getShop_sub();
        orderHolder.tv_allamount.setText("¥" + MathUtil.formatMoney(all_amount_cell + ""));
        //如果优惠劵为空列表隐藏
        if (bean.getCoupon() == null || bean.getCoupon().size() == 0) {
            orderHolder.ll_coupon.setVisibility(View.GONE);
        } else {
            orderHolder.ll_coupon.setVisibility(View.VISIBLE);
        }
        //优惠劵点击添加事件
        orderHolder.ll_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<ConfirmOrderBean.GoodsListBean.CouponBean> list_coupon = bean.getCoupon();

                if (list_coupon == null || list_coupon.size() <= 0) {
                    ToastUtil.showToast(context, "没有可选择的优惠劵");
                    return;
                }
                // Sheet items are the "no coupon" option first, followed by each coupon's type
                // name in list order.
                List<String> coupon_list = new ArrayList<>();
                coupon_list.add("不使用优惠劵");
                for (int i = 0; i < list_coupon.size(); i++) {
                    coupon_list.add(list_coupon.get(i).getCoupon_type_name());
                }
                ActionSheetDialog dialog = new ActionSheetDialog(context).builder().addItemList(coupon_list, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int index_sheet) {
                        // Values above 1 select the coupon at index_sheet - 2, e.g. 3 selects
                        // list_coupon index 1; any other value clears the selection, the tag and
                        // the cached deduction.
                        if (index_sheet > 1) {
                            index_sheet = index_sheet - 2;
                            orderHolder.tv_integral_tip.setText(list_coupon.get(index_sheet).getCoupon_type_name());
                            // The tag carries the coupon id that getExtInfo sends as coupon_id.
                            orderHolder.tv_integral_tip.setTag(list_coupon.get(index_sheet).getId());
                            orderHolder.tv_coupon_amount.setText("-¥" + list_coupon.get(index_sheet).getCoupon_sale());
                            //缓存优惠金额
                            double amount_coupon = Double.valueOf(list_coupon.get(index_sheet).getCoupon_sale());
                            list_coupon_amount.set(position, amount_coupon);
                            //合计实际付款
                            orderHolder.tv_allamount.setText("¥" + MathUtil.formatMoney(getRealAmountCell(position) + ""));
                            if (onAmountChangeListener != null)
                                onAmountChangeListener.onAmount(getRealAmountAll());
                        } else {
                            orderHolder.tv_integral_tip.setText("");
                            orderHolder.tv_integral_tip.setTag(null);
                            orderHolder.tv_coupon_amount.setText("-¥0");
                            //缓存优惠金额
                            list_coupon_amount.set(position, 0.00);
                            //合计实际付款
                            orderHolder.tv_allamount.setText("¥" + MathUtil.formatMoney(getRealAmountCell(position) + ""));
                            if (onAmountChangeListener != null)
                                onAmountChangeListener.onAmount(getRealAmountAll());
                        }

                    }
                });
                dialog.show();
            }
        });
        //积分事件添加
        if (confirmOrderBean.getUser_credits() != null) {
            // The label shows the smaller cap. If the entry's use_max_credits exceeds the user's
            // credits, it shows the user's credits and credits_money; otherwise it shows the
            // entry's max and max money. With no user credits it shows "0" for both.
            if (confirmOrderBean.getGoodsList().get(position).getUse_max_credits() > confirmOrderBean.getUser_credits().getCredits()) {
                orderHolder.tv_integral.setText(String.format("积分（可用%s积分，最多抵扣%s元）：", confirmOrderBean.getUser_credits().getCredits(), confirmOrderBean.getUser_credits().getCredits_money()));
            } else
                orderHolder.tv_integral.setText(String.format("积分（可用%s积分，最多抵扣%s元）：", confirmOrderBean.getGoodsList().get(position).getUse_max_credits(), confirmOrderBean.getGoodsList().get(position).getUse_max_credits_money()));
        } else
            orderHolder.tv_integral.setText(String.format("积分（可用%s积分，最多抵扣%s元）：", "0", "0"));
        // Detaches the watcher from the previous bind so a recycled holder does not keep writing
        // deductions for its old position.
        if (orderHolder.integralWatcher != null)
            orderHolder.et_integral.removeTextChangedListener(orderHolder.integralWatcher);
        orderHolder.integralWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input counts as 0, so clearing the field resets this position's credits
                // deduction.
                if (s.toString().trim().equals(""))
                    s = "0";
                if (s == null || s.toString().trim().equals(""))
                    return;
                // Without user credits the input is ignored and no deduction is recorded.
                if (confirmOrderBean.getUser_credits() == null)
                    return;
                // Cap is the lower of the entry's use_max_credits (truncated to int) and the
                // user's credits.
                int max_credits = 0;
                if (confirmOrderBean.getGoodsList().get(position).getUse_max_credits() > confirmOrderBean.getUser_credits().getCredits()) {
                    max_credits = confirmOrderBean.getUser_credits().getCredits();
                } else
                    max_credits = (int) confirmOrderBean.getGoodsList().get(position).getUse_max_credits();
                // Input above the cap shows a toast and clears the field. Clearing fires this
                // watcher again with empty text, which is treated as 0 and resets the deduction.
                if (Integer.valueOf(s.toString()) > max_credits) {
                    ToastUtil.showToast(context, "超出积分可用限制");
                    orderHolder.et_integral.setText("");
                    return;
                }
                // Deduction is credits times credits_rate_money, e.g. 250 at 0.01 gives 2.5, shown
                // as "-¥" plus the formatted amount.
                double integral_amount = Integer.valueOf(s.toString());
                integral_amount *= confirmOrderBean.getUser_credits().getCredits_rate_money();
                String integral_amount_str = "-¥" + MathUtil.formatMoney(integral_amount + "");
                orderHolder.tv_integral_amount.setText(integral_amount_str);
                list_interal_amount.set(position, integral_amount);
                //合计实际付款
                orderHolder.tv_allamount.setText("¥" + MathUtil.formatMoney(getRealAmountCell(position) + ""));
                if (onAmountChangeListener != null)
                    onAmountChangeListener.onAmount(getRealAmountAll());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        orderHolder.et_integral.addTextChangedListener(orderHolder.integralWatcher);

    }


    @Override
    public int getItemCount() {
        return NullableUtil.listSize(list);
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private SimpleListView mSimpleListView;
        private LinearLayout ll_coupon;
        private EditText et_pay_way;

        private LinearLayout action_integral;
        private TextView tv_type;
        private TextView tv_amount;
        private TextView tv_sellerFreight;
        private TextView tv_allamount;
        private TextView tv_integral;
        private TextView et_integral;
        private TextView tv_integral_tip;
        private TextView tv_integral_amount;
        private TextView tv_coupon_amount;
        /**
         * The watcher currently attached to et_integral, kept so the next bind can remove it
         * before adding its own.
         */
        private TextWatcher integralWatcher;

        public OrderHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_merchant_name);
            mSimpleListView = (SimpleListView) view.findViewById(R.id.mSimpleListView);
            ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
            et_pay_way = (EditText) view.findViewById(R.id.et_pay_way);

            action_integral = (LinearLayout) view.findViewById(R.id.action_integral);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_sellerFreight = (TextView) view.findViewById(R.id.tv_sellerFreight);
            tv_allamount = (TextView) view.findViewById(R.id.tv_allamount);
            tv_integral = (TextView) view.findViewById(R.id.tv_integral);
            et_integral = (TextView) view.findViewById(R.id.et_integral);
            tv_integral_tip = (TextView) view.findViewById(R.id.tv_integral_tip);
            tv_integral_amount = (TextView) view.findViewById(R.id.tv_integral_induce);
            tv_coupon_amount = (TextView) view.findViewById(R.id.tv_coupon_sale);

        }
    }

    /**
     * Lists one entry's cart goods inside the card's SimpleListView, sharing the outer inflater
     * and context.
     */
    private class GoodsAdapter extends SimpleListView.Adapter {

        private List<ConfirmOrderBean.GoodsListBean.CartGoodsBean> list_goods;

        public GoodsAdapter(List<ConfirmOrderBean.GoodsListBean.CartGoodsBean> list_goods) {
            this.list_goods = list_goods;
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new GoodsHolder(inflater.inflate(R.layout.list_item_confirm_order_goods, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            GoodsHolder goodsHolder = (GoodsHolder) holder;
            ConfirmOrderBean.GoodsListBean.CartGoodsBean bean = list_goods.get(position);
            goodsHolder.tv_name.setText(bean.getGoods_name());
            GlideHelper.loadImage(context, bean.getGoods_img(), goodsHolder.ivImg);
            // The spec text is rendered as HTML; "&nbsp" is swapped for a plain space first.
            String temp = bean.getPvname().replace("&nbsp", " ");
            goodsHolder.tv_model.setText(Html.fromHtml(temp));
            goodsHolder.tv_price.setText(bean.getPrice());
            goodsHolder.tv_num.setText("x" + bean.getSku_quantity());
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list_goods);
        }

        private class GoodsHolder extends ViewHolder {
            private ImageView ivImg;
            private TextView tv_name;
            private TextView tv_model;
            private TextView tv_price;
            private TextView tv_num;

            public GoodsHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                ivImg = (ImageView) findViewById(R.id.iv_img);
                tv_name = (TextView) findViewById(R.id.tv_name);
                tv_model = (TextView) findViewById(R.id.tv_model);
                tv_price = (TextView) findViewById(R.id.tv_price);
                tv_num = (TextView) findViewById(R.id.tv_num);
            }
        }

    }


    /**
     * A single listener receives getRealAmountAll after every coupon or credits change; when it is
     * null, totals update only on the cards.
     */
    private OnAmountChangeListener onAmountChangeListener;

    public interface OnAmountChangeListener {
        public void onAmount(double amount);
    }

    /**
     * Replaces any previously set listener.
     */
    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.onAmountChangeListener = onAmountChangeListener;
    }
}
