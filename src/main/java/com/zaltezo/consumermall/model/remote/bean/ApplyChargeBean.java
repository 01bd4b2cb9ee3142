/*
 * Reply to PayService.applyCharge: Gson fills rechargeSn from the recharge_sn key, on top of the
 * fields inherited from BaseBean.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

public class ApplyChargeBean extends BaseBean {
    @SerializedName("recharge_sn")
    private String rechargeSn;

    public String getRechargeSn() {
        return rechargeSn;
    }

    public void setRechargeSn(String rechargeSn) {
        this.rechargeSn = rechargeSn;
    }
}
