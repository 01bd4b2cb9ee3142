/*
 * Reply listing the partial deliveries of an order. Its data key holds an array that Gson turns
 * into PartialBean objects, one per delivery record. Each record keeps every value, counts
 * included, as a string, read through plain getters and setters. Field names double as JSON keys,
 * so their spelling decides which reply values are picked up.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

public class PartialDeliveryDetailBean extends BaseBean {

    /**
     * Null when the reply has no data key, and an empty list for an empty array, so callers must
     * handle both cases.
     */
    private List<PartialBean> data;

    public List<PartialBean> getData() {
        return data;
    }

    public void setData(List<PartialBean> data) {
        this.data = data;
    }

    /**
     * Declared static so Gson can create each element without an enclosing
     * PartialDeliveryDetailBean instance.
     */
    public static class PartialBean {

        /**
         * delivery_sn : 183031467795cb1f
         * order_sn : 101805311534525037e910
         * express_company_id : 0
         * postscript: 晚上发货
         * invoice_no : 把哈埋伏
         * created : 1535720221
         * updated : 0
         * name : 联邦快递
         * pvname : 颜色:黑 尺码:M
         * quantity : 2
         * squanity : 0
         * uquantity : 2
         * client_status : 0
         * clientdate : 0
         */

        private String delivery_sn;
        private String order_sn;
        private String postscript;
        private String invoice_no;
        /**
         * created and updated hold the raw numeric text from the reply; no conversion happens
         * here.
         */
        private String created;
        private String updated;
        private String name;
        private String pvname;
        /**
         * Counts such as quantity arrive as text like 2 and need parsing before any sum or
         * comparison.
         */
        private String quantity;
        /**
         * The field name is the JSON key, spelled squanity as in the sample reply. getSquantity
         * and setSquantity are spelled differently, but only the field name affects parsing.
         */
        private String squanity;
        /**
         * This field is filled from the uquantity key, or from a key spelled uquanity. Response
         * keys with no matching field, such as express_company_id, are ignored.
         */
        @SerializedName(value = "uquantity", alternate = {"uquanity"})
        private String uquanity;
        private String client_status;
        /**
         * Not among the sample keys, so it stays null unless the reply includes images_url.
         */
        private String images_url;

        public String getInvoice_no() {
            return invoice_no;
        }

        public void setInvoice_no(String invoice_no) {
            this.invoice_no = invoice_no;
        }

        public String getDelivery_sn() {
            return delivery_sn;
        }

        public void setDelivery_sn(String delivery_sn) {
            this.delivery_sn = delivery_sn;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getpostscript() {
            return postscript;
        }

        public void setPostscript(String postscript) {
            this.postscript = postscript;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getUpdated() {
            return updated;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPvname() {
            return pvname;
        }

        public void setPvname(String pvname) {
            this.pvname = pvname;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getSquantity() {
            return squanity;
        }

        public void setSquantity(String squanity) {
            this.squanity = squanity;
        }

        public String getUquantity() {
            return uquanity;
        }

        public void setUquantity(String uquanity) {
            this.uquanity = uquanity;
        }

        public String getClient_status() {
            return client_status;
        }

        public void setClient_status(String client_status) {
            this.client_status = client_status;
        }

        public String getImages_url() {
            return images_url;
        }

        public void setImages_url(String images_url) {
            this.images_url = images_url;
        }

        /**
         * Declared after the accessors but still a field of PartialBean, filled from the
         * clientdate key like the others.
         */
        private String clientdate;

        public String getClientdate() {
            return clientdate;
        }

        public void setClientdate(String clientdate) {
            this.clientdate = clientdate;
        }
    }
}
