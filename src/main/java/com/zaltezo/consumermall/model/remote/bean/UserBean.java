/*
 * Gson model of the current user's profile, balance and order counters. Most fields carry a
 * SerializedName whose alternates let camelCase and snake_case replies fill the same field, so
 * either reply shape works. Every value stays text, and the setters let callers patch a bean after
 * parsing.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

/**
 * The logged-in user's profile and order counters (Api/Buyer/getMyInfo). Counters are text such as
 * "0"; snake_case spellings of the keys are accepted too.
 */
public class UserBean extends BaseBean {

    /**
     * Either userImg or user_img fills this field; if a reply held both, Gson keeps the one it
     * reads last.
     */
    @SerializedName(value = "userImg", alternate = {"user_img"})
    private String userImg;
    /**
     * Three spellings are accepted; a reply with none of them leaves the nick name null.
     */
    @SerializedName(value = "nickName", alternate = {"nickname", "nick_name"})
    private String nickName;
    /**
     * No SerializedName, so only the exact key realname fills this field.
     */
    private String realname;
    /**
     * ServerFiled.MAN, WOMAN or NEUTRAL.
     */
    private String sex;
    /**
     * "0" when not set.
     */
    private String birthday;
    /**
     * Read only from the key address; no alternate spelling is accepted.
     */
    private String address;
    @SerializedName(value = "mobilePhone", alternate = {"mobile_phone"})
    private String mobilePhone;
    @SerializedName(value = "rankIcon", alternate = {"rank_icon"})
    private String rankIcon;
    /**
     * user_money is accepted too, so a reply that names the balance that way still fills it; it
     * stays text, so callers parse it before any arithmetic.
     */
    @SerializedName(value = "userTotalMoney", alternate = {"user_total_money", "user_money"})
    private String userTotalMoney;
    /**
     * No alternate key, and kept as text like the balance.
     */
    private String credits;
    /**
     * Kept as the server's string rather than a boolean, so callers compare the exact value sent.
     */
    @SerializedName(value = "hasPayPassword", alternate = {"has_pay_password"})
    private String hasPayPassword;
    /**
     * "1" for administrators, who may review members.
     */
    private String is_admin;
    /**
     * The five order counters from here on share one pattern: a camelCase key with a snake_case
     * alternate, each value a numeric string such as "0" that callers parse before counting.
     */
    @SerializedName(value = "waitPayTotal", alternate = {"wait_pay_total"})
    private String waitPayTotal;
    @SerializedName(value = "waitSendTotal", alternate = {"wait_send_total"})
    private String waitSendTotal;
    @SerializedName(value = "waitRecvTotal", alternate = {"wait_recv_total"})
    private String waitRecvTotal;
    @SerializedName(value = "waitCommentTotal", alternate = {"wait_comment_total"})
    private String waitCommentTotal;
    @SerializedName(value = "afterSaleTotal", alternate = {"after_sale_total"})
    private String afterSaleTotal;

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public void setRankIcon(String rankIcon) {
        this.rankIcon = rankIcon;
    }

    public String getUserTotalMoney() {
        return userTotalMoney;
    }

    public void setUserTotalMoney(String userTotalMoney) {
        this.userTotalMoney = userTotalMoney;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getHasPayPassword() {
        return hasPayPassword;
    }

    public void setHasPayPassword(String hasPayPassword) {
        this.hasPayPassword = hasPayPassword;
    }

    /**
     * Returns the raw string; comparing it with "1" is left to the caller, and null means the key
     * was absent.
     */
    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getWaitPayTotal() {
        return waitPayTotal;
    }

    public void setWaitPayTotal(String waitPayTotal) {
        this.waitPayTotal = waitPayTotal;
    }

    public String getWaitSendTotal() {
        return waitSendTotal;
    }

    public void setWaitSendTotal(String waitSendTotal) {
        this.waitSendTotal = waitSendTotal;
    }

    public String getWaitRecvTotal() {
        return waitRecvTotal;
    }

    public void setWaitRecvTotal(String waitRecvTotal) {
        this.waitRecvTotal = waitRecvTotal;
    }

    public String getWaitCommentTotal() {
        return waitCommentTotal;
    }

    public void setWaitCommentTotal(String waitCommentTotal) {
        this.waitCommentTotal = waitCommentTotal;
    }

    public String getAfterSaleTotal() {
        return afterSaleTotal;
    }

    public void setAfterSaleTotal(String afterSaleTotal) {
        this.afterSaleTotal = afterSaleTotal;
    }
}
