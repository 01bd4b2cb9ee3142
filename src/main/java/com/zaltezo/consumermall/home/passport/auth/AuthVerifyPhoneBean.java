/*
 * Carries a third-party profile together with the verified mobile number, on top of whatever
 * BaseBean holds. Gson or the setters fill the six string fields. One instance is handed to the
 * next screen in its serialized form, so any field added here must also be serializable.
 */
package com.zaltezo.consumermall.home.passport.auth;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * Data of Api/Public/unionLogin when the verified phone has no account yet: the third-party
 * account plus the phone, handed to AuthSetPasswordActivity as a Serializable extra for
 * unionRegister.
 */
public class AuthVerifyPhoneBean extends BaseBean {

    /**
     * This fixes the class's serialized identity. Changing it makes instances that were written
     * with the old value fail to read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is the only field with no match in AuthCallBackBean. The other five use the same names
     * as there.
     */
    private String mobile_phone;
    private String union_type;
    private String openid;
    private String nickname;
    private String user_img;
    private String unionid;

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getUnion_type() {
        return union_type;
    }

    public void setUnion_type(String union_type) {
        this.union_type = union_type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    @Override
    public String toString() {
        // super.toString() comes after the six fields, so the line also shows whatever BaseBean
        // prints.
        return "AuthVerifyPhoneBean{" +
                "mobile_phone='" + mobile_phone + '\'' +
                ", union_type='" + union_type + '\'' +
                ", openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", user_img='" + user_img + '\'' +
                ", unionid='" + unionid + '\'' +
                ", " + super.toString() +
                '}';
    }
}
