/*
 * Holds the detail of one feedback entry: the user's text, pictures and time, a status, and the
 * platform's reply nested as ReplyBean. The class has no setters, so values come only from
 * parsing.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 意见反馈详情 (Api/Buyer/getComplainInfo)
 * <p>
 * Filled from the response's data object.
 */
public class FeedbackDetailBean extends BaseBean {

    private String content;
    /**
     * 反馈图片
     */
    private List<String> img;
    private String created;
    /**
     * "0" 未回复, "1" 已回复 (reply is then filled)
     */
    private String status;
    /**
     * 平台回复
     */
    private ReplyBean reply;

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored list of picture addresses, or null when the key is absent.
     */
    public List<String> getImg() {
        return img;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Check for null before reading content or created, because a missing reply object leaves this
     * null.
     */
    public ReplyBean getReply() {
        return reply;
    }

    /**
     * The platform's answer.
     */
    public static class ReplyBean {
        private String content;
        private String created;

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }
    }
}
