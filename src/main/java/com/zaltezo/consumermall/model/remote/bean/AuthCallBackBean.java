/*
 * Holds a third-party account that is not yet bound, with the same five field names as
 * CallBackParam, on top of whatever BaseBean holds. Gson or the setters fill it. It travels
 * between screens in serialized form, which is why it declares serialVersionUID.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * Third-party account returned by Api/Public/callback (code 100) when it is not yet bound to a
 * phone. Passed to AuthVerifyPhoneActivity as a Serializable extra.
 */
public class AuthCallBackBean extends BaseBean {

    /**
     * Instances that were serialized with a different value here fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private String union_type;
    private String openid;
    private String nickname;
    private String user_img;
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
        // Appends super.toString() after the five fields, so the inherited state is logged as
        // well.
        return "AuthCallBackBean{" +
                "union_type='" + union_type + '\'' +
                ", openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", user_img='" + user_img + '\'' +
                ", unionid='" + unionid + '\'' +
                ", " + super.toString() +
                '}';
    }
}
