package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 退换货物流详情 (Api/Buyer/getRefundShippingInfo)
 * <p>
 * Filled from the response's data object. express_trace may be null or empty when there is
 * no trace.
 */
public class LogisticsRefundBean extends BaseBean {

    /**
     * 物流单号
     */
    private String logistics_number;
    /**
     * 物流公司
     */
    private String logistics_name;
    /**
     * 物流跟踪, drawn in list order with the first entry highlighted.
     */
    private List<ExpressTraceBean> express_trace;

    public String getLogistics_number() {
        return logistics_number;
    }

    public String getLogistics_name() {
        return logistics_name;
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
