/*
 * Reply to PayService.isSetPayPassword: the data key lands in isPayPassword as a string, so
 * callers compare text rather than a boolean.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

public class IsPayPasswordBean extends BaseBean {
    @SerializedName("data")
    private String isPayPassword;

    public String getIsPayPassword() {
        return isPayPassword;
    }

    public void setIsPayPassword(String isPayPassword) {
        this.isPayPassword = isPayPassword;
    }
}
