/*
 * Wraps the key/value map that the Alipay client returns in a read-only holder for the status
 * code, result data and memo, which AlipayTask reads to pick the success or failure callback.
 */
package com.zaltezo.pay.core.alipay;

import java.util.Map;

/**
 * 支付宝客户端返回的支付结果：resultStatus（结果码，见 {@link AlipayConstant}）、result（结果数据）、memo（说明）
 */
public class AlipayResultBean {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResultBean(Map<String, String> rawResult) {
        // A null map leaves all three fields null, so AlipayTask finds no success code and reports
        // the result through onFailure.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
