package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 入驻信息 (Api/Buyer/getJoinSellerInfo)
 * <p>
 * Only the response's code and message are read; the data of the submitted application is not
 * parsed.
 */
public class JoinSellerInfoBean extends BaseBean {
}
