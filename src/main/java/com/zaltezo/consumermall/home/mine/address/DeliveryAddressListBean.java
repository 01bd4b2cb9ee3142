/*
 * Holds the response to the address-list request: BaseBean's code and message plus the addresses,
 * which Gson reads from the JSON field data.
 */
package com.zaltezo.consumermall.home.mine.address;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.model.remote.bean.DeliveryAddressBean;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

public class DeliveryAddressListBean extends BaseBean {
    @SerializedName("data")
    private List<DeliveryAddressBean> list;

    public List<DeliveryAddressBean> getList() {
        return list;
    }

    public void setList(List<DeliveryAddressBean> list) {
        this.list = list;
    }
}
