package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 我的积分 (Api/Buyer/myPoint)
 * <p>
 * Holds the current point total and the point records, keyed totalPoint and data. A bare data
 * array makes the converter parse the whole response, so both keys are read from its top level.
 */
public class MyIntegralListBean extends BaseBean {

    /**
     * 当前积分
     */
    private String totalPoint;
    /**
     * 积分记录, null when the key is absent.
     */
    private List<DataBean> data;

    public String getTotalPoint() {
        return totalPoint;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One point record.
     */
    public static class DataBean {
        /**
         * 积分说明
         */
        private String desc;
        /**
         * "1" 获得, other 消费
         */
        private String type;
        private String credits;
        private String created;

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        public String getCredits() {
            return credits;
        }

        public String getCreated() {
            return created;
        }
    }
}
