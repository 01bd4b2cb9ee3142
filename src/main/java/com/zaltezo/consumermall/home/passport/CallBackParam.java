/*
 * Holds the profile of a third-party sign-in so it can be posted to the callback API. Each field
 * is a string that stays null until its setter runs, and nothing here checks the values.
 */
package com.zaltezo.consumermall.home.passport;

/**
 * 第三方登录回调参数：授权后从平台取到的用户信息，提交给 Api/Public/callback
 */
public class CallBackParam {

    private String union_type;//平台：wechat 或 qq
    private String openid;
    private String nickname;
    private String user_img;//头像地址
    /**
     * Its name matches the field of the same name in AuthCallBackBean and AuthVerifyPhoneBean.
     */
    private String unionid;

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
        // Lists all five fields in declaration order for logging. A null field prints as 'null'
        // inside its quotes, so a null field and a field holding the text "null" look the same.
        return "CallBackParam{" +
                "union_type='" + union_type + '\'' +
                ", openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", user_img='" + user_img + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
