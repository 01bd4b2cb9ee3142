/*
 * Holds one announcement's title, HTML body and update time as strings; the getters and setters
 * only store and return them.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * One announcement (Api/Buyer/getAnnounceInfo).
 */
public class NewsDetailBean extends BaseBean {

    private String title;
    /**
     * HTML body.
     */
    private String content;
    /**
     * Unix seconds as text.
     */
    private String updated;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Seconds, not milliseconds: multiply by 1000 before passing the value to java.util.Date.
     */
    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
