/*
 * Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx), which no registry serves.
 * UnionPay is a billing service and no plugin is present here: startPay opens nothing, pays
 * nothing and answers PLUGIN_NOT_FOUND, so the caller gets no "pay_result" back.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
