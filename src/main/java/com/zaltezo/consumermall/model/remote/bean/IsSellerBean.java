package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * Reply of Api/Buyer/isSeller; its data is a plain value, so the whole reply is parsed here.
 */
public class IsSellerBean extends BaseBean {

    /**
     * "2" means the user may distribute (is a seller).
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
