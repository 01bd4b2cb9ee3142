package com.zaltezo.consumermall.view.dialog.pay;

public interface OnPasswordDialogCallBack {
    /**
     * Called by PasswordDialog with the amount it was shown for (its "money" argument) first,
     * then the pay password entered.
     */
    void onPasswordDialogResult(String money,String password);
}
