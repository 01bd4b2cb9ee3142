package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 物流详情 (Api/Buyer/getOrderShippingInfo)
 * <p>
 * Filled from the response's data object. express_trace may be null or empty when there is
 * no trace.
 */
public class LogisticsDetailBean extends BaseBean {

    /**
     * 物流单号
     */
    private String express_number;
    /**
     * 物流公司
     */
    private String deli_name;
    /**
     * 物流跟踪, drawn in list order with the first entry highlighted.
     */
    private List<ExpressTraceBean> express_trace;

    public String getExpress_number() {
        return express_number;
    }

    public String getDeli_name() {
        return deli_name;
    }

    public List<ExpressTraceBean> getExpress_trace() {
        return express_trace;
    }

    /**
     * One trace entry: context is HTML text, time is already formatted.
     */
    public static class ExpressTraceBean {
        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
