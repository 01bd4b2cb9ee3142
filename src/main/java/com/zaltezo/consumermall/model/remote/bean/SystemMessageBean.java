/*
 * Read-only Gson model of one letter: the converter fills the title, body and creation time from
 * the reply's data object, and there are no setters.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 站内信内容 (Api/Buyer/letterView)
 * <p>
 * Filled from the response's data object.
 */
public class SystemMessageBean extends BaseBean {

    private String letter_name;
    private String content;
    private String created;

    public String getLetter_name() {
        return letter_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }
}
