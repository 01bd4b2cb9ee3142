package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 评价(审核)详情 (Api/Buyer/getreviewInfo)
 * <p>
 * Filled from the response's data object: one upgrade application.
 */
public class ReviewRightsDetailBean extends BaseBean {

    private String id;
    /**
     * 店铺名称; the server spells the key store_nmae.
     */
    private String store_nmae;
    private String mobile_phone;
    private String people;
    /**
     * 所在地区与详细地址
     */
    private String location;
    private String address;
    /**
     * 申请类型: "3" 代理商, "2" 批发商, other 会员
     */
    private String types;
    /**
     * 审核状态: "1" 审核通过, "2" 审核未通过, "3" 待审核
     */
    private String is_dealer;
    private String remarks;
    /**
     * 图片地址
     */
    private String img;
    private String created;

    public String getId() {
        return id;
    }

    public String getStore_nmae() {
        return store_nmae;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getPeople() {
        return people;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getTypes() {
        return types;
    }

    public String getIs_dealer() {
        return is_dealer;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getImg() {
        return img;
    }

    public String getCreated() {
        return created;
    }
}
