package com.zaltezo.consumermall.view.dialog.pay;

public interface OnPasswordDialogCallBack {
    /**
     * Called with the new password first, then the old one.
     */
    void onPasswordDialogResult(String passowrd,String oldPassword);
}
