/*
 * Holds one after-sale request: its ids, kind and state, the refund details, the return address,
 * the return shipping and the goods involved. Each field is set by reflection from the key of the
 * same name. The class has no setters, so values change only through parsing. Being Serializable
 * lets the whole bean and a single goods row be passed between screens. That works because img and
 * goods_list hold Serializable elements: String and GoodsListBean.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 售后详情 (Api/Buyer/getOrderRefundDetail)
 * <p>
 * Filled from the response's data object. The bean and one of its goods rows are passed to the
 * re-apply screens as Serializable extras.
 */
public class ServiceDetailBean extends BaseBean implements Serializable {

    /**
     * 售后ID
     */
    private String id;
    private String refund_sn;
    private String order_id;
    private String order_sn;
    private String order_products_id;
    private String shop_name;
    /**
     * "1" 仅退款, "2" 退款退货
     */
    private String type;
    /**
     * 售后状态 "0" ... "5", "9"/"10" 已关闭
     */
    private String status;
    /**
     * "0" when the after-sale can no longer be reopened.
     */
    private String sale_open;
    private String money;
    private String refund_goods_num;
    private String content;
    private String remark;
    private String audit_reason;
    /**
     * 申请人上传的图片
     */
    private List<String> img;
    /**
     * 退款信息: empty account_sn means nothing was refunded yet.
     */
    private String account_sn;
    /**
     * Read real_money, real_credits and refund_time together with account_sn. While account_sn is
     * empty no refund has been made, so these three describe nothing yet.
     */
    private String real_money;
    private String real_credits;
    private String refund_time;
    /**
     * 退货地址
     */
    private String recv_name;
    private String recv_mobile;
    private String recv_address;
    /**
     * 退货物流
     */
    private String logistics_name;
    private String logistics_number;
    /**
     * Seconds as text; updated is "0" while the after-sale is open.
     */
    private String created;
    private String updated;
    private List<GoodsListBean> goods_list;

    public String getId() {
        return id;
    }

    public String getRefund_sn() {
        return refund_sn;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_products_id() {
        return order_products_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getType() {
        return type;
    }

    /**
     * Compared as text: "9" and "10" both mean closed, so a test for closed has to check both
     * strings.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Only "0" blocks reopening. A null value, when the key is absent, does not equal "0".
     */
    public String getSale_open() {
        return sale_open;
    }

    public String getMoney() {
        return money;
    }

    public String getRefund_goods_num() {
        return refund_goods_num;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public String getAudit_reason() {
        return audit_reason;
    }

    /**
     * Addresses of the uploaded images; null when the key is absent, so test before iterating.
     */
    public List<String> getImg() {
        return img;
    }

    public String getAccount_sn() {
        return account_sn;
    }

    public String getReal_money() {
        return real_money;
    }

    public String getReal_credits() {
        return real_credits;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public String getRecv_name() {
        return recv_name;
    }

    public String getRecv_mobile() {
        return recv_mobile;
    }

    public String getRecv_address() {
        return recv_address;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public String getLogistics_number() {
        return logistics_number;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Text "0" while the after-sale is open. Otherwise multiplying by 1000 gives milliseconds, for
     * example "60" gives 60000.
     */
    public String getUpdated() {
        return updated;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    /**
     * One goods row of the after-sale.
     */
    public static class GoodsListBean implements Serializable {
        /**
         * Each goods row's price and quantity are text, so a line total needs both parsed: "2.50"
         * and "3" give 7.50.
         */
        private String goods_id;
        private String name;
        private String images_url;
        private String pvname;
        private String price;
        private String quantity;

        public String getGoods_id() {
            return goods_id;
        }

        public String getName() {
            return name;
        }

        public String getImages_url() {
            return images_url;
        }

        public String getPvname() {
            return pvname;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }
    }
}
