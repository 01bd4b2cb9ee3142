package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 充值记录列表(Api/Buyer/getRechargeRecoud)
 */
public class RechargeListBean extends BaseBean {
    /**
     * The rows come in the "list" key of the data object. When data is a bare array the whole
     * response is parsed, and the array is then read from the "data" key.
     */
    @SerializedName(value = "list", alternate = {"data"})
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * order_sn : 充值单号
     * remit_amount : 充值金额
     * status : 0 未转账 1 已转账 2 异常 3 已确认
     * created : 创建时间(秒)
     */
    public static class ListBean {
        private String order_sn;
        private String remit_amount;
        private String status;
        private String created;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getRemit_amount() {
            return remit_amount;
        }

        public void setRemit_amount(String remit_amount) {
            this.remit_amount = remit_amount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }
    }
}
