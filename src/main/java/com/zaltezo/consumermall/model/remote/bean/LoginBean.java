package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * The user returned by login and the third-party login calls (the "data" object). LoginHelper
 * keeps it in memory and in a private file written with ObjectOutputStream, so it is Serializable.
 */
public class LoginBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Empty or null id means logged out (LoginHelper.isLogin).
     */
    private String id;
    private String user_name;
    private String mobile_phone;
    /**
     * Member status; "1" is an active member who may buy.
     */
    private String status;
    /**
     * Sent with every request (LoginHelper.getToken). Left out of toString, which is logged.
     */
    private String token;
    /**
     * Not sent by the server: LoginActivity stores the typed password here so the saved copy can
     * prefill the login form. Left out of toString, which is logged.
     */
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "id='" + id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                ", status='" + status + '\'' +
                ", " + super.toString() +
                '}';
    }
}
