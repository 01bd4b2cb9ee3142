/*
 * Holds the account page's response: three balances, the amount being withdrawn and one page of
 * balance changes, each kept exactly as the text the server sends. Only getters and setters are
 * defined, so any number or date parsing happens in the screens that show the values.
 */
package com.zaltezo.consumermall.home.mine.account;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 账户明细(Api/Buyer/myAccount): the balances plus one page of account changes.
 */
public class MyAccountListBean extends BaseBean {
    /**
     * user_money : 可用余额
     * frozen_money : 冻结金额
     * user_total_money : 账户总额
     * withdraw_total : 提现中金额, empty when nothing is being withdrawn
     * list : 资金变动明细
     */
    private String user_money;
    private String frozen_money;
    private String user_total_money;
    /**
     * This value can be empty text, so a numeric parse needs an emptiness check first.
     */
    private String withdraw_total;
    /**
     * The field has no initial value, so it stays null until it is set or filled from the
     * response; check it before iterating.
     */
    private List<ListBean> list;

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public String getFrozen_money() {
        return frozen_money;
    }

    public void setFrozen_money(String frozen_money) {
        this.frozen_money = frozen_money;
    }

    public String getUser_total_money() {
        return user_total_money;
    }

    public void setUser_total_money(String user_total_money) {
        this.user_total_money = user_total_money;
    }

    public String getWithdraw_total() {
        return withdraw_total;
    }

    public void setWithdraw_total(String withdraw_total) {
        this.withdraw_total = withdraw_total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One balance change. Every field is a string, so the type code is compared as text ("1"
     * against any other value) and not as a number.
     */
    public static class ListBean {
        /**
         * change_type : 变动类型, "1" 收入, others 支出
         * change_describe : 变动说明
         * money : 变动金额
         * created : 变动时间(秒)
         */
        private String change_type;
        private String change_describe;
        private String money;
        /**
         * A second count held as text; it must be parsed and multiplied by 1000 before Java date
         * APIs, which take milliseconds, can use it.
         */
        private String created;

        public String getChange_type() {
            return change_type;
        }

        public void setChange_type(String change_type) {
            this.change_type = change_type;
        }

        public String getChange_describe() {
            return change_describe;
        }

        public void setChange_describe(String change_describe) {
            this.change_describe = change_describe;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }
    }
}
