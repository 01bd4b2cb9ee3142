/*
 * Holds the four lists of the home page reply as plain fields. Each list's element type is a
 * static nested class carrying one banner, news item, category or brand. Nothing is computed:
 * getters hand back the stored list itself and setters keep the caller's reference, so a change to
 * a list is seen through the bean.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * Home page content (Api/Buyer/index): banners, news, categories and hot brands.
 */
public class IndexBean extends BaseBean {

    /**
     * A list stays null when the reply has no matching key, so callers check for null before
     * iterating; the same holds for the three lists below.
     */
    private List<AdsBean> ads;
    private List<AnnouncesBean> announces;
    private List<CategoriesBean> categories;
    private List<BrandsBean> brands;

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    public List<AnnouncesBean> getAnnounces() {
        return announces;
    }

    public void setAnnounces(List<AnnouncesBean> announces) {
        this.announces = announces;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    public List<BrandsBean> getBrands() {
        return brands;
    }

    public void setBrands(List<BrandsBean> brands) {
        this.brands = brands;
    }

    /**
     * One banner, pairing the image to show with its link target.
     */
    public static class AdsBean {

        private String ads_img;
        /**
         * "type=value" (1 category, 2 goods name, 3 merchant, 4 goods) or a web address.
         */
        private String ads_link;

        public String getAds_img() {
            return ads_img;
        }

        public void setAds_img(String ads_img) {
            this.ads_img = ads_img;
        }

        /**
         * Returned unparsed. For example, 3=15 names type 3, a merchant, with value 15, while text
         * without such a prefix is a web address.
         */
        public String getAds_link() {
            return ads_link;
        }

        public void setAds_link(String ads_link) {
            this.ads_link = ads_link;
        }
    }

    /**
     * One news entry with only an id and a title; the body is not part of this reply.
     */
    public static class AnnouncesBean {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One category tile. Id, name, image address and description all arrive as text, so an id such
     * as 7 comes as the string "7".
     */
    public static class CategoriesBean {

        private String id;
        private String name;
        private String img_url;
        private String cat_desc;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getCat_desc() {
            return cat_desc;
        }

        public void setCat_desc(String cat_desc) {
            this.cat_desc = cat_desc;
        }
    }

    /**
     * One hot brand, with the address of its logo image.
     */
    public static class BrandsBean {

        private String id;
        private String name;
        private String logo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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
    }
}
