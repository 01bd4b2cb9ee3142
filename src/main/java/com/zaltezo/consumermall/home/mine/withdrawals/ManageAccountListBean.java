package com.zaltezo.consumermall.home.mine.withdrawals;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 提现账号列表(Api/Buyer/getWithdrawAccount)
 */
public class ManageAccountListBean extends BaseBean {
    /**
     * The accounts come in the "list" key of the data object. When data is a bare array the whole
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
     * One payout account. It is also posted through EventBus ("getAccount") to
     * ApplyForWithdrawalsActivity when picked.
     */
    public static class ListBean {
        /**
         * id : 账号ID
         * type_id : 账号类型ID
         * type_name : 账号类型名称
         * account : 账号
         * account_name : 账号姓名
         */
        private String id;
        private String type_id;
        private String type_name;
        private String account;
        private String account_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getAccount_name() {
            return account_name;
        }

        public void setAccount_name(String account_name) {
            this.account_name = account_name;
        }
    }
}
