package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 我的评价(审核)列表 (Api/Buyer/getReviewList)
 * <p>
 * The response's data object holds the upgrade applications to review under the list key.
 */
public class UpgradeListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One upgrade application.
     */
    public static class ListBean {
        private String id;
        /**
         * 店铺名称; the server spells the key store_nmae.
         */
        private String store_nmae;
        private String mobile_phone;
        private String created;
        /**
         * 审核状态: "1" 审核通过, "2" 审核未通过, "3" 待审核
         */
        private String is_dealer;

        public String getId() {
            return id;
        }

        public String getStore_nmae() {
            return store_nmae;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public String getCreated() {
            return created;
        }

        public String getIs_dealer() {
            return is_dealer;
        }
    }
}
