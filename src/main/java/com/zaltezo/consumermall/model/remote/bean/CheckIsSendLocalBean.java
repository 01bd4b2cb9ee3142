/*
 * Reply bean whose int isSend is filled from the isSend key and stays 0 if that key is missing.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

public class CheckIsSendLocalBean extends BaseBean {
    private int isSend;

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }
}
