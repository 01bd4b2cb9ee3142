package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * Customer service chat settings of a seller (Api/Buyer/getNtalkerInfo).
 */
public class IMBasicBean extends BaseBean {

    /**
     * Customer service group the chat is opened with.
     */
    private String im_group;

    public String getIm_group() {
        return im_group;
    }

    public void setIm_group(String im_group) {
        this.im_group = im_group;
    }
}
