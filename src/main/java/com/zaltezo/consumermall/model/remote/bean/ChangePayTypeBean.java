/*
 * Reply to PayService.changePayType: Gson copies the data key into data_str as a string, not as a
 * nested object, and leaves it null when the key is absent.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

public class ChangePayTypeBean extends BaseBean {
    @SerializedName("data")
    private String data_str;

    public String getData_str() {
        return data_str;
    }

    public void setData_str(String data_str) {
        this.data_str = data_str;
    }
}
