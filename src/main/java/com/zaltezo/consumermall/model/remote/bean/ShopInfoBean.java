package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * Header of a shop's page (Api/Buyer/getShopInfo).
 */
public class ShopInfoBean extends BaseBean {

    private String name;
    private String logo;
    private String rank_icon;
    /**
     * How many users keep the shop as a favourite, as text.
     */
    private String collect_num;
    /**
     * Years the shop has been open.
     */
    private String year;
    /**
     * 0 when the user has not made the shop a favourite.
     */
    private int is_collect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRank_icon() {
        return rank_icon;
    }

    public void setRank_icon(String rank_icon) {
        this.rank_icon = rank_icon;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}
