package com.zaltezo.consumermall.home.mine.withdrawals;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 提现记录列表(Api/Buyer/getWithdrawList)
 */
public class WithdrawalsRecordListBean extends BaseBean {
    /**
     * The records come in the "list" key of the data object. When data is a bare array the whole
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

    public static class ListBean {
        /**
         * id : 提现ID
         * withdraw_sn : 提现单号
         * money : 提现金额
         * status_desc : 状态描述
         * created : 申请时间(秒)
         */
        private String id;
        private String withdraw_sn;
        private String money;
        private String status_desc;
        private String created;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWithdraw_sn() {
            return withdraw_sn;
        }

        public void setWithdraw_sn(String withdraw_sn) {
            this.withdraw_sn = withdraw_sn;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStatus_desc() {
            return status_desc;
        }

        public void setStatus_desc(String status_desc) {
            this.status_desc = status_desc;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }
    }
}
