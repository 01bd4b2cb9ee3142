package com.zaltezo.consumermall.home.mine.withdrawals;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 提现账户类型列表(Api/Buyer/getWithdrawAccountType)
 */
public class AccountTypeListBean extends BaseBean {
    /**
     * The types come in the "list" key of the data object. When data is a bare array the whole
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
         * id : 类型ID
         * name : 类型名称(支付宝、微信...)
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
