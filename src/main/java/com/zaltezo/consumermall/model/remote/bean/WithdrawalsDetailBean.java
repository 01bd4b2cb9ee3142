/*
 * Gson model of one withdrawal's detail. Every field is a string copied from the key of the same
 * name with no conversion, so amounts and times stay exactly as the server sent them. Setters let
 * callers fill a bean by hand.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 提现详情(Api/Buyer/getWithdrawInfo)
 */
public class WithdrawalsDetailBean extends BaseBean {
    /**
     * withdraw_sn : 提现单号
     * status_desc : 状态描述(待审核、审核不通过、待打款、打款异常、提现成功、用户取消)
     * money : 提现金额
     * account / account_name / account_type : 收款账号、姓名、账号类型
     * audit_time : 审核时间(已格式化的文本)
     * audit_reason : 审核说明或打款异常原因
     * transaction_id : 打款流水号
     * created / pay_time / success_time / cancel_time : 申请、打款、成功、取消时间(秒)
     */
    private String withdraw_sn;
    /**
     * Already worded text, so it can be shown without mapping a status code.
     */
    private String status_desc;
    /**
     * Kept as a string so the amount shows exactly as sent; parsing it into a floating type can
     * change its decimal digits.
     */
    private String money;
    private String account;
    private String account_name;
    private String account_type;
    /**
     * Unlike the other time fields, this is preformatted text and must not go through a
     * seconds-to-time conversion.
     */
    private String audit_time;
    private String audit_reason;
    /**
     * Only text; nothing here checks its format.
     */
    private String transaction_id;
    /**
     * A count of seconds as text; turning it into a Java millisecond time means parsing and
     * multiplying by 1000, so "60" becomes 60000.
     */
    private String created;
    /**
     * Any of these keys absent from the reply leaves its field null, so check before parsing.
     */
    private String pay_time;
    private String success_time;
    private String cancel_time;

    public String getWithdraw_sn() {
        return withdraw_sn;
    }

    public void setWithdraw_sn(String withdraw_sn) {
        this.withdraw_sn = withdraw_sn;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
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

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public String getAudit_reason() {
        return audit_reason;
    }

    public void setAudit_reason(String audit_reason) {
        this.audit_reason = audit_reason;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getSuccess_time() {
        return success_time;
    }

    public void setSuccess_time(String success_time) {
        this.success_time = success_time;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }
}
