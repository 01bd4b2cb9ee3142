/*
 * Binds one order that is awaiting receipt into a reused list row. The shop name, status, a
 * summary line and the goods list come from the order bean, and every bind replaces the click
 * listeners so that they capture that bind's order. Tapping the row opens the receipt detail
 * screen, and the logistics action opens the tracking screen. The express status decides whether
 * the row offers a confirm-receipt button or a partial-delivery entry. Confirming goes through a
 * prompt dialog and then the confirm-goods request, and on success it posts an onPageRefresh event
 * so the owning list can reload.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.zaltezo.consumermall.home.mine.order.LogisticsDetailActivity;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.ReceiverDetailActivity;
import com.zaltezo.consumermall.home.mine.order.orderV2.partialDelivery.PartialMainActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.dialog.PromptDialog;
import com.zaltezo.consumermall.view.loadmorerecyclerview.CommonRcViewHolder;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * 待收货
 */

public class ReceiverHolder extends CommonRcViewHolder {
	/**
	 * Taken from the row view once and used to build intents, the dialog, the goods adapter and
	 * toasts.
	 */
	private Context context;

	private TextView tvMerchantName;//商铺
	private TextView tvStatus;//状态
	private TextView tvTotal;//底部的订单统计价格
	private SimpleListView mSimpleListView;//商品
	private TextView actionPrimary;//确定收货
	private TextView actionSecondary;//查看物流
	private TextView action_part;//分批发货

	public ReceiverHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();
		mSimpleListView = itemView.findViewById(R.id.mSimpleListView);
		tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
		tvStatus = itemView.findViewById(R.id.tv_status);
		tvTotal = itemView.findViewById(R.id.tv_total);
		actionPrimary = itemView.findViewById(R.id.action_primary);
		actionSecondary = itemView.findViewById(R.id.action_secondary);
		action_part =itemView.findViewById(R.id.action_part);
	}

	/**
	 * The bean and its child list must be non-null, because the child size is read without a
	 * check. Every text, adapter and listener is applied again here because the holder is reused
	 * for other orders.
	 */
	public void onBindData(final OrderListBean.ListBean listBean) {
		tvMerchantName.setText(listBean.getName());//商铺名称
		tvStatus.setText(listBean.getOrder_status());//订单状态
		// For example, three child goods and an amount of 59.00 give 共3种商品 支付金额:￥59.00. The count
		// is the number of child entries, not the total quantity.
		tvTotal.setText(String.format("共%1$s种商品 支付金额:￥%2$s",
				listBean.getChild().size(), listBean.getAmount()));
		// A new adapter on each bind makes the row list only this order's goods.
		GoodsAdapter adapter = new GoodsAdapter(context, listBean.getChild());
		mSimpleListView.setAdapter(adapter);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReceiverDetailActivity.class);
				// The order serial is the only extra passed to the detail screen.
				intent.putExtra("order_sn", listBean.getOrder_sn());
				context.startActivity(intent);
			}
		});

		// Status 3 shows the partial-delivery entry and hides the confirm button, and status 1
		// does the reverse. Any other value leaves both buttons as the previous bind on this
		// reused row left them. The status is compared as text through toString.
		if (listBean.getExpress_status().toString().equals("3")){//分批发货
			action_part.setVisibility(View.VISIBLE);
			actionPrimary.setVisibility(View.GONE);
		}else if (listBean.getExpress_status().toString().equals("1")) {
			actionPrimary.setVisibility(View.VISIBLE);
			action_part.setVisibility(View.GONE);
		}

		//分批发货
		action_part.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The partial-delivery screen gets only the order serial.
				Intent intent = new Intent(context, PartialMainActivity.class);
				intent.putExtra("order_sn", listBean.getOrder_sn());
				context.startActivity(intent);
			}
		});

		//确认收货
		actionPrimary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent until the positive button is pressed. The negative listener is
				// empty, so cancelling does nothing beyond what the dialog itself does.
				PromptDialog dialog = new PromptDialog(context);
				dialog.builder().setTitle("确认收货？")
						.setMsg("请检查收到的商品无误！")
						.setPositiveButton("确认收货", new View.OnClickListener() {
							@Override
							public void onClick(View v) {//点击确定
								// This runs only after the user confirms in the dialog. Only code
								// 200 refreshes the page. A failure shows the server's reason.
								HttpHandler.create(OrderService.class)
										.getConfirmGoods(LoginHelper.getToken(), listBean.getOrder_sn())
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(new TaskObserver<BaseBean>() {
											@Override
											public void onSuccess(BaseBean bean) {
												// Any code other than the success code finishes
												// silently, with no toast and no refresh.
												if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
													ToastUtil.showToast(context,bean.getMessage());
													// The empty string is only the payload, and
													// subscribers are matched by the onPageRefresh tag.
													EventBus.getDefault().post("", "onPageRefresh");
												}
											}

											@Override
											public void onFailure(ExceptionBean bean) {
												// Failures are turned into readable text by
												// statusCovert before the toast.
												ToastUtil.showToast(context, ExceptionConstant.statusCovert(context, bean));
											}

											@Override
											public void onSubscribe(Disposable d) {

											}
										});
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
			}
		});

		//查看物流
		actionSecondary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the logistics screen for this order's serial.
				Intent intent = new Intent(context, LogisticsDetailActivity.class);
				intent.putExtra("order_sn", listBean.getOrder_sn());
				context.startActivity(intent);
			}
		});
	}

}
