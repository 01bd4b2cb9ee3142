package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * Reply of the SMS code request. Its data is a plain value, so the whole reply is parsed into this
 * bean.
 */
public class ValidityMessageBean extends BaseBean {

    /**
     * Seconds until the sent code expires, as text (the reply's data value).
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
