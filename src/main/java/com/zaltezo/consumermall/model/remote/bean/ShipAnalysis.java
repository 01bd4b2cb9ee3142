/*
 * Reply for a shipping analysis over a start-to-end range. data holds per-item shipping rows as
 * shipAnalysBean, monthlist holds monthly summaries as shipMonthBean, and Gson builds both nested
 * classes from the array elements. Every value, including amounts like 5.00, is kept as text.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

public class ShipAnalysis extends BaseBean {

    /**
     * start : 2018-08-27
     * end : 2018-08-27
     * data : [{"pvname":"颜色:黑 尺码:M","name":"联邦快递","quantity":"2","squantity":"0","uquantity":"2"},{"pvname":"颜色:蓝 尺码:L","name":"申通快递","quantity":"2","squantity":"0","uquantity":"2"}]
     * monthlist : [{"time":"2018-08","total_amount":"4","last_gains":"5.00","year_gains":"0.00"}]
     * status : 1
     * info : 获取数据成功
     */

    private String start;
    /**
     * start and end keep the reply's date text unparsed.
     */
    private String end;
    /**
     * Null if the reply omits data. Each element's squantity key matches the field name here,
     * unlike PartialBean, where the field is spelled squanity.
     */
    private List<shipAnalysBean> data;
    private List<shipMonthBean> monthlist;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public List<shipAnalysBean> getData() {
        return data;
    }

    public void setData(List<shipAnalysBean> data) {
        this.data = data;
    }

    public List<shipMonthBean> getMonthlist() {
        return monthlist;
    }

    public void setMonthlist(List<shipMonthBean> monthlist) {
        this.monthlist = monthlist;
    }


    /**
     * Static so Gson can build rows without a ShipAnalysis instance; its five fields map to the
     * keys of the same names.
     */
    public static class shipAnalysBean {
        /**
         * pvname : 颜色:黑 尺码:M
         * name : 联邦快递
         * quantity : 2
         * squantity : 0
         * uquantity : 2
         */

        private String pvname;
        private String name;
        private String quantity;
        private String squantity;
        private String uquantity;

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
            return squantity;
        }

        public void setSquantity(String squantity) {
            this.squantity = squantity;
        }

        public String getUquantity() {
            return uquantity;
        }

        public void setUquantity(String uquantity) {
            this.uquantity = uquantity;
        }

    }

    /**
     * One monthly summary row: time holds the month text, and the remaining values stay strings,
     * so last_gains 5.00 keeps its two decimals.
     */
    public static class shipMonthBean {
        /**
         * time : 2018-08
         * total_amount : 4
         * last_gains : 5.00
         * year_gains : 0.00
         */

        private String time;
        /**
         * Gson matches the total_amount key to this field name. The accessors getTotalamount and
         * settTotalamount are spelled differently and play no part in parsing.
         */
        private String total_amount;
        private String last_gains;
        /**
         * year_gains stays null if the row lacks that key.
         */
        private String year_gains;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTotalamount() {
            return total_amount;
        }

        public void settTotalamount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getLastgains() {
            return last_gains;
        }

        public void setLastgains(String last_gains) {
            this.last_gains = last_gains;
        }

        public String getYeargains() {
            return year_gains;
        }

        public void setYeargains(String year_gains) {
            this.year_gains = year_gains;
        }

    }
}
