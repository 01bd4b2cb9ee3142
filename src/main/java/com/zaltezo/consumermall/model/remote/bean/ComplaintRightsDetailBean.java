package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 投诉详情 (Api/Buyer/complainSellerInfo)
 * <p>
 * Filled from the response's data object.
 */
public class ComplaintRightsDetailBean extends BaseBean {

    /**
     * 投诉ID
     */
    private String id;
    private String shop_name;
    private String order_sn;
    /**
     * 订单实付金额
     */
    private String payed_money;
    /**
     * 买家投诉内容与图片
     */
    private String content;
    private List<String> img;
    /**
     * 平台处理备注
     */
    private String remark;
    /**
     * "1" 待申诉, "2" 已申诉, "3" 买家撤诉, "4" 待处理, other 已处理
     */
    private String status;
    /**
     * "0" when the platform can not be asked to step in.
     */
    private String applyPlateform;
    /**
     * 处理结果: "1" 投诉成立, "2" 投诉不成立
     */
    private String is_resolve;
    private String created;
    private String updated;
    /**
     * 商家申诉, null when the seller has not answered.
     */
    private SellerReplyBean seller_reply;

    public String getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPayed_money() {
        return payed_money;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImg() {
        return img;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getApplyPlateform() {
        return applyPlateform;
    }

    public String getIs_resolve() {
        return is_resolve;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    public SellerReplyBean getSeller_reply() {
        return seller_reply;
    }

    /**
     * The seller's answer to the complaint.
     */
    public static class SellerReplyBean {
        private String content;
        private List<String> img;
        private String updated;

        public String getContent() {
            return content;
        }

        public List<String> getImg() {
            return img;
        }

        public String getUpdated() {
            return updated;
        }
    }
}
