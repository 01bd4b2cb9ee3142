/*
 * Holds order-related string constants and lookups: keys for order list types, status codes stored
 * as strings, two functions that turn a status code into a display label, and a list item holder
 * with two action buttons. The status constants come in two sets that share values: STATUS_PAY to
 * STATUS_SUCCEED equal STATUS_ONE to STATUS_SIX. getOrderStatusString uses both the numbered set
 * and STATUS_REFUND and STATUS_CLOSE, and getStatusString uses the numbered set only.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumerstore.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 订单 指南类：各种信息常变量
 *
 */
public class OrderGuide {

    //<editor-fold desc="订单主类型 OrderType">

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderType {
    }

    /**
     * TYPE_WHOLE and TYPE_ALL hold the same value "all", so comparing either one against a type
     * string gives the same result.
     */
    public static final String TYPE_WHOLE = "all";

    public static final String TYPE_RUNNING = "running";
    public static final String TYPE_UNCONFIRMED = "unconfirmed";
    public static final String TYPE_WAITRECEIVING = "waitreceiving";

    public static final String TYPE_UNRECEIVING = "unreceiving";
    public static final String TYPE_WAITCOMMENT = "waitcomment";
    public static final String TYPE_CLOSE = "close";

    public static final String TYPE_ALL = "all";

    //</editor-fold>


    //<editor-fold desc="订单状态 status">

    public static final String STATUS_ONE = "1";
    public static final String STATUS_TWO = "2";
    public static final String STATUS_THREE = "3";
    public static final String STATUS_FOUR = "4";
    public static final String STATUS_FIVE = "5";
    public static final String STATUS_SIX = "6";

    /**
     * STATUS_ZERO, STATUS_NINE and STATUS_TEN are read only by getStatusString, for after-sale
     * states.
     */
    public static final String STATUS_ZERO = "0";
    public static final String STATUS_NINE = "9";
    public static final String STATUS_TEN = "10";

    /**
     * 获取订单的状态字符串
     *
     * @param orderStatus   订单索引
     * @param defaultString 默认字符串返回
     * @return 订单的状态字符串
     */
    public static String getOrderStatusString(String orderStatus, String defaultString) {
        // Each comparison calls equals on the constant, so a null status matches nothing and
        // defaultString is returned unchanged; e.g. "7" matches STATUS_REFUND, "8" matches
        // STATUS_CLOSE, and "0" matches no branch.
        if (STATUS_ONE.equals(orderStatus)) {
            defaultString = "待付款";
        } else if (STATUS_TWO.equals(orderStatus)) {
            defaultString = "待发货";
        } else if (STATUS_THREE.equals(orderStatus)) {
            defaultString = "确认收货";
        } else if (STATUS_FOUR.equals(orderStatus)) {
            defaultString = "待评价";
        } else if (STATUS_FIVE.equals(orderStatus)) {
            defaultString = "追评";
        } else if (STATUS_SIX.equals(orderStatus)) {
            defaultString = "交易成功";
        } else if (STATUS_REFUND.equals(orderStatus)) {
            defaultString = "已退款";
        } else if (STATUS_CLOSE.equals(orderStatus)) {
            defaultString = "关闭交易";
        }

        return defaultString;
    }

    /**
     * 获取商品售后的状态字符串
     *
     * @param productStatus 订单索引
     * @param defaultString 默认字符串返回
     * @return 订单的状态字符串
     */
    public static String getStatusString(String productStatus, String defaultString) {
        // Uses the same scheme for after-sale codes: "9" and "10" map to one shared label, and any
        // code with no branch, null included, returns defaultString.
        if (STATUS_ZERO.equals(productStatus)) {
            defaultString = "待处理";
        } else if (STATUS_ONE.equals(productStatus)) {
            defaultString = "等待买家退货";
        } else if (STATUS_TWO.equals(productStatus)) {
            defaultString = "已拒绝";
        } else if (STATUS_THREE.equals(productStatus)) {
            defaultString = "退款中";
        } else if (STATUS_FOUR.equals(productStatus)) {
            defaultString = "等待卖家收货";
        } else if (STATUS_FIVE.equals(productStatus)) {
            defaultString = "售后成功";
        } else if (STATUS_NINE.equals(productStatus) || STATUS_TEN.equals(productStatus)) {
            defaultString = "售后关闭";
        }

        return defaultString;
    }

    /**
     * These match STATUS_ONE to STATUS_SIX by value; STATUS_REFUND "7" and STATUS_CLOSE "8" are
     * read by getOrderStatusString above, which works because static constants can be referenced
     * before their declaration in a method body.
     */
    public static final String STATUS_PAY = "1";
    public static final String STATUS_DELIVER = "2";
    public static final String STATUS_RECRIPT = "3";
    public static final String STATUS_EVALUATION = "4";
    public static final String STATUS_CHASE = "5";
    public static final String STATUS_SUCCEED = "6";
    public static final String STATUS_CLOSE = "8";
    public static final String STATUS_REFUND = "7";

    //</editor-fold>


    /**
     * 订单的 双操作按钮 的holder
     */
    @layoutId(R.layout.item_order_double_action_button)
    public static class DoubleActionHolder extends RecyclerItemHolder {
        public TextView actionSecondary;
        public TextView actionPrimary;

        public DoubleActionHolder(View itemView) {
            super(itemView);
        }

        /**
         * Zeroes the secondary button's right margin so it moves to the edge once the primary
         * button is gone. setLayoutParams is called again because editing the params object in
         * place does not request a new layout. Both fields must already be set by bindView, or
         * this throws.
         */
        public void hideActionPrimary() {
            ((ViewGroup.MarginLayoutParams) actionSecondary.getLayoutParams()).rightMargin = 0;
            actionSecondary.setLayoutParams(actionSecondary.getLayoutParams());
            actionPrimary.setVisibility(View.GONE);
        }

        @Override
        protected void bindView() {
            // Both buttons are looked up by id in the item_order_double_action_button layout named
            // by the annotation.
            actionSecondary = (TextView) findViewById(R.id.action_secondary);
            actionPrimary = (TextView) findViewById(R.id.action_primary);
        }
    }

}
