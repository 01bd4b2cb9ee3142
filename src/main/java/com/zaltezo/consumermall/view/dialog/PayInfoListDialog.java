/*
 * Shows a modal list of orders, one row per order with its order number and surplus amount, plus a
 * close icon. All the work is done in the constructor: it sets the content view, wires the close
 * icon, sizes the window and inflates the rows. As a result the rows exist before show() is
 * called, and later changes to the list are not reflected.
 */
package com.zaltezo.consumermall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.model.remote.bean.RemitBean;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class PayInfoListDialog extends Dialog {

    private Context context;
    /**
     * Read only once, by the loop in the constructor; it must be non-null, because size() is
     * called on it.
     */
    private List<RemitBean.OrderListBean> order_list;
    private ImageView iv_close;
    private LinearLayout ll_content;

    public PayInfoListDialog(@NonNull Context context, List<RemitBean.OrderListBean> order_list) {
        super(context, R.style.BaseDialogTheme);
        this.context = context;
        this.order_list = order_list;

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });


        // The content view is set in the constructor instead of in onCreate, so the findViewById
        // calls below work before the dialog is ever shown.
        setContentView(R.layout.dialog_payinfo_list);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both dimensions wrap, so the dialog grows with the number of rows added below.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // One inflated row per order, added in list order; an empty list adds no rows.
        for (int i = 0; i < order_list.size(); i++) {
            RemitBean.OrderListBean orderListBean = order_list.get(i);
            View view = View.inflate(context, R.layout.layout_dialog_payinfo_list_item, null);
            TextView tv_order_sn = (TextView) view.findViewById(R.id.tv_order_sn);
            TextView tv_surplus_amount = (TextView) view.findViewById(R.id.tv_surplus_amount);

            tv_order_sn.setText(orderListBean.getOrder_sn());
            tv_surplus_amount.setText(orderListBean.getSurplus_amount());
            // Each row is added to ll_content here, inside the loop.
            ll_content.addView(view);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
