/*
 * Holds the server's reply for an offline bank transfer: the order being paid, the accounts to pay
 * into, the orders paid together and, once the user has submitted it, the user's transfer details.
 * No @SerializedName is used here, so under Gson's default naming each field reads the JSON key
 * with its own name, and renaming a field leaves it silently null. Any nested object or list stays
 * null when its key is missing. Amounts, flags and states all arrive as text that callers parse or
 * compare themselves.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 线下转账信息(Api/Goods/remit)
 */
public class RemitBean extends BaseBean {
    /**
     * 已提交的转账信息, null before the user submitted one
     */
    private RemitInfoBean remit_info;
    /**
     * The order this transfer pays for, with its number and amount as text; null when the reply
     * has no order_info key.
     */
    private OrderInfoBean order_info;
    /**
     * 收款账户
     */
    private RemitAccountBean remit_account;
    /**
     * 合并支付的各个订单
     */
    private List<OrderListBean> order_list;

    /**
     * A null result means no transfer has been submitted yet, so anyone reading its fields has to
     * test for null first.
     */
    public RemitInfoBean getRemit_info() {
        return remit_info;
    }

    public void setRemit_info(RemitInfoBean remit_info) {
        this.remit_info = remit_info;
    }

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    public RemitAccountBean getRemit_account() {
        return remit_account;
    }

    public void setRemit_account(RemitAccountBean remit_account) {
        this.remit_account = remit_account;
    }

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderListBean> order_list) {
        this.order_list = order_list;
    }

    public static class RemitInfoBean {
        /**
         * 转账凭证图片, comma separated
         */
        private String remit_img;
        /**
         * 是否需要发票 1 是 0 否
         */
        private String is_invoice;
        /**
         * 转账流水号
         */
        private String remit_trade_id;
        /**
         * "3" 已确认
         */
        private String status;
        /**
         * 异常说明
         */
        private String remark;

        /**
         * One string for all images: splitting on "," gives one address per image, so "a,b" gives
         * two entries.
         */
        public String getRemit_img() {
            return remit_img;
        }

        public void setRemit_img(String remit_img) {
            this.remit_img = remit_img;
        }

        /**
         * Parsing goes through the field is_invoice, not this accessor, so the accessor's
         * lower-case spelling has no effect on which key is read.
         */
        public String getis_invoice() {
            return is_invoice;
        }

        public void setis_invoice(String is_invoice) {
            this.is_invoice = is_invoice;
        }

        public String getRemit_trade_id() {
            return remit_trade_id;
        }

        public void setRemit_trade_id(String remit_trade_id) {
            this.remit_trade_id = remit_trade_id;
        }

        /**
         * The state is text, so checks compare with the string "3" rather than with a number.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Number and amount of the paid order. Both are text, so the amount must be parsed before any
     * arithmetic.
     */
    public static class OrderInfoBean {
        private String order_sn;
        private String amount;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * Company account (account_name/bank_account/bank) for invoiced orders, personal one otherwise.
     */
    public static class RemitAccountBean {
        private String account_name;
        private String bank_account;
        private String bank;
        /**
         * The personal account set is filled independently of the company set, and either one may
         * be null when the server leaves its keys out.
         */
        private String personal_account_name;
        private String personal_bank_account;
        private String personal_bank;

        public String getAccount_name() {
            return account_name;
        }

        public void setAccount_name(String account_name) {
            this.account_name = account_name;
        }

        public String getBank_account() {
            return bank_account;
        }

        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getPersonal_account_name() {
            return personal_account_name;
        }

        public void setPersonal_account_name(String personal_account_name) {
            this.personal_account_name = personal_account_name;
        }

        public String getPersonal_bank_account() {
            return personal_bank_account;
        }

        public void setPersonal_bank_account(String personal_bank_account) {
            this.personal_bank_account = personal_bank_account;
        }

        public String getPersonal_bank() {
            return personal_bank;
        }

        public void setPersonal_bank(String personal_bank) {
            this.personal_bank = personal_bank;
        }
    }

    /**
     * One order within a merged payment, with the amount still owed on it as text. order_list is
     * null when the key is absent, so check for null before iterating it.
     */
    public static class OrderListBean {
        private String order_sn;
        /**
         * 待付金额
         */
        private String surplus_amount;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getSurplus_amount() {
            return surplus_amount;
        }

        public void setSurplus_amount(String surplus_amount) {
            this.surplus_amount = surplus_amount;
        }
    }
}
