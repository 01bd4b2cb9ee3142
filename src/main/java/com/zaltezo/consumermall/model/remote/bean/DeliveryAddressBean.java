/*
 * Holds one delivery address for both reading and sending, and its setters allow building or
 * editing one. The region runs province, city, district, town and village, each as an id plus a
 * name, while location and address hold the text lines. Annotated fields accept several key
 * spellings through Gson's alternate names, so camelCase, bare and underscored keys land in the
 * same field, while serializing writes the value name. Unlike the response beans, this class does
 * not extend BaseBean.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One delivery address, as listed by Api/Buyer/getUsersDeliveryAddress and sent back by
 * operatingDeliveryAddress. Keys are also accepted in the spelling of the form fields (name,
 * zipcode, province, city, district, user_id).
 */
public class DeliveryAddressBean {

    /**
     * No annotation, so only the exact key id fills this field.
     */
    private String id;
    /**
     * Gson reads userId or user_id; if one object carries both keys, the one read last wins.
     */
    @SerializedName(value = "userId", alternate = {"user_id"})
    private String userId;
    /**
     * Name of the receiver.
     */
    @SerializedName(value = "userName", alternate = {"name", "user_name"})
    private String userName;
    /**
     * Only the key mobile is read, because this field has no alternates.
     */
    private String mobile;
    @SerializedName(value = "zipCode", alternate = {"zipcode", "zip_code"})
    private String zipCode;
    /**
     * The alternate province carries the id, not the name, so a form field named province maps
     * here; the readable name comes in provinceName.
     */
    @SerializedName(value = "provinceId", alternate = {"province", "province_id"})
    private String provinceId;
    @SerializedName(value = "provinceName", alternate = {"province_name"})
    private String provinceName;
    @SerializedName(value = "cityId", alternate = {"city", "city_id"})
    private String cityId;
    @SerializedName(value = "cityName", alternate = {"city_name"})
    private String cityName;
    @SerializedName(value = "districtId", alternate = {"district", "district_id"})
    private String districtId;
    @SerializedName(value = "districtName", alternate = {"district_name"})
    private String districtName;
    /**
     * Town id.
     */
    private String town;
    /**
     * Town and village fields match only their exact names, unlike the province to district
     * fields, which take alternates.
     */
    private String town_name;
    /**
     * Village id.
     */
    private String vill;
    private String vill_name;
    /**
     * Region names in one line, shown before the street address.
     */
    private String location;
    /**
     * Street address.
     */
    private String address;
    /**
     * 1 for the default address (ServerFiled.convertFlag / convertBoolean).
     */
    private int flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTown_name() {
        return town_name;
    }

    public void setTown_name(String town_name) {
        this.town_name = town_name;
    }

    public String getVill() {
        return vill;
    }

    public void setVill(String vill) {
        this.vill = vill;
    }

    public String getVill_name() {
        return vill_name;
    }

    public void setVill_name(String vill_name) {
        this.vill_name = vill_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns 0 both for a non-default address and when the key is absent; only 1 marks the
     * default.
     */
    public int getFlag() {
        return flag;
    }

    /**
     * Stores any int; no check keeps it to 0 or 1.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Lists all eighteen fields in declaration order, with single quotes around the strings. A
     * null field therefore prints as 'null', quoted like a real value.
     */
    @Override
    public String toString() {
        return "DeliveryAddressBean{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", districtId='" + districtId + '\'' +
                ", districtName='" + districtName + '\'' +
                ", town='" + town + '\'' +
                ", town_name='" + town_name + '\'' +
                ", vill='" + vill + '\'' +
                ", vill_name='" + vill_name + '\'' +
                ", location='" + location + '\'' +
                ", address='" + address + '\'' +
                ", flag=" + flag +
                '}';
    }
}
