package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 会员升级信息 (Api/Buyer/getUpgrade)
 * <p>
 * Filled from the response's data object: the user's last upgrade application. Every value is
 * text; absent keys stay null.
 */
public class UpgradeInfoBean extends BaseBean {

    /**
     * 店铺名称; the server spells the key store_nmae.
     */
    private String store_nmae;
    private String people;
    private String mobile;
    /**
     * 所在地区文字及省、市、区ID
     */
    private String location;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * 申请类型: "3" 代理商, "2" 批发商, other 会员
     */
    private String types;
    /**
     * 图片地址
     */
    private String img;
    /**
     * 审核状态: "1" 审核通过, "2" 审核未通过, "3" 待审核
     */
    private String is_dealer;
    /**
     * 审核未通过的原因
     */
    private String remarks;
    /**
     * 当前等级: "2" 批发商, "3" 代理商, "4" 会员用户
     */
    private String grade;
    private String created;

    public String getStore_nmae() {
        return store_nmae;
    }

    public String getPeople() {
        return people;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLocation() {
        return location;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getTypes() {
        return types;
    }

    public String getImg() {
        return img;
    }

    public String getIs_dealer() {
        return is_dealer;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getGrade() {
        return grade;
    }

    public String getCreated() {
        return created;
    }
}
