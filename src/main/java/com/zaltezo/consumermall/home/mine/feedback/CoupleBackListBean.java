package com.zaltezo.consumermall.home.mine.feedback;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 我的意见反馈列表 (Api/Buyer/getComplainList)
 * <p>
 * The response's data object holds the feedback entries under the list key.
 */
public class CoupleBackListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One feedback entry.
     */
    public static class ListBean {
        private String id;
        private String content;
        private String created;
        /**
         * "0" 未回复, "1" 已回复
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public String getStatus() {
            return status;
        }
    }
}
