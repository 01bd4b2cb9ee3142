package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 新增评价
 */
public class EvaluateBean extends BaseBean {
    // data未解析,暂不要
    /**
     "data": {
     "create_time": "1543215846",
     "related_user_id": "43",
     "user_id": "3",
     "goods_id": "128",
     "goods_url": "",
     "stock_id": "0",
     "score": "0",
     "comment_content": "测试",
     "comment_images": "",
     "status": "0",
     "seller_id": "42",
     "order_sn": "101811261504152dc21610",
     "rank": "5"
     }
     */
}
