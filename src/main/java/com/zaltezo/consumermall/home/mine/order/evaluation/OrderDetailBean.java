package com.zaltezo.consumermall.home.mine.order.evaluation;

import com.zaltezo.consumermall.net.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情 (Api/Buyer/getOrderDetail)
 * <p>
 * The response's data object is parsed straight into this bean, so each field name is a key of
 * that object. The bean and its goods rows are passed between screens as Serializable extras.
 */
public class OrderDetailBean extends BaseBean implements Serializable {

    private String id;
    private String order_sn;
    private String seller_id;
    /**
     * 店铺名称与店铺logo
     */
    private String name;
    private String logo;
    private String kefu_tel;
    /**
     * 订单状态文字
     */
    private String order_status;
    private String remark;
    /**
     * 收货人、电话与地址
     */
    private String del_name;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String town;
    private String vill;
    private String address;
    /**
     * 物流公司与物流单号
     */
    private String deli_name;
    private String express_number;
    /**
     * Total and express fee are subtracted from each other by the screens, so they are numbers
     * (the server's "58.00" parses as 58.0).
     */
    private double total_amount;
    private double express_fee;
    private String amount;
    private String credit_amount;
    private String payed_amount;
    private String discount_amount;
    /**
     * Timestamps in seconds, kept as text for ServerFiled.covertTime.
     */
    private String created;
    private String updated;
    private String send_time;
    /**
     * "0" hides the complaint entry.
     */
    private String can_complain_seller;
    /**
     * 0: 未转账 1: 转账成功,待审核 2: 转账失败
     */
    private int is_remit;
    private RemitInfoBean remit_info;
    private AccountInfoBean accountInfo;
    private List<ChildBean> child;

    public String getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getKefu_tel() {
        return kefu_tel;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getRemark() {
        return remark;
    }

    public String getDel_name() {
        return del_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getTown() {
        return town;
    }

    public String getVill() {
        return vill;
    }

    public String getAddress() {
        return address;
    }

    public String getDeli_name() {
        return deli_name;
    }

    public String getExpress_number() {
        return express_number;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public double getExpress_fee() {
        return express_fee;
    }

    public String getAmount() {
        return amount;
    }

    public String getCredit_amount() {
        return credit_amount;
    }

    public String getPayed_amount() {
        return payed_amount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getCan_complain_seller() {
        return can_complain_seller;
    }

    public int getIs_remit() {
        return is_remit;
    }

    public RemitInfoBean getRemit_info() {
        return remit_info;
    }

    public AccountInfoBean getAccountInfo() {
        return accountInfo;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    /**
     * 线下转账信息
     */
    public static class RemitInfoBean implements Serializable {
        /**
         * Seconds; the screens multiply by 1000L.
         */
        private long created;
        private String remit_trade_id;
        /**
         * Comma separated picture urls.
         */
        private String remit_img;

        public long getCreated() {
            return created;
        }

        public String getRemit_trade_id() {
            return remit_trade_id;
        }

        public String getRemit_img() {
            return remit_img;
        }
    }

    /**
     * 交易信息
     */
    public static class AccountInfoBean implements Serializable {
        private String money;
        private String created;

        public String getMoney() {
            return money;
        }

        public String getCreated() {
            return created;
        }
    }

    /**
     * 订单商品
     */
    public static class ChildBean implements Serializable {
        private String goods_id;
        /**
         * 订单商品ID, sent back when applying for after-sale or evaluating.
         */
        private String order_products_id;
        private String name;
        private String goods_img_url;
        /**
         * 规格, e.g. "颜色:黑 尺码:M"
         */
        private String pvname;
        /**
         * Shown as sent, e.g. "¥" + "99.00".
         */
        private String price;
        private String quantity;
        /**
         * "1" when an after-sale request has been made for this goods row.
         */
        private String is_apply_refund;
        private String refund_name;
        /**
         * 0 when no after-sale applies.
         */
        private int after_sale;

        public String getGoods_id() {
            return goods_id;
        }

        public String getOrder_products_id() {
            return order_products_id;
        }

        public String getName() {
            return name;
        }

        public String getGoods_img_url() {
            return goods_img_url;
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

        public String getIs_apply_refund() {
            return is_apply_refund;
        }

        public String getRefund_name() {
            return refund_name;
        }

        public int getAfter_sale() {
            return after_sale;
        }
    }
}
