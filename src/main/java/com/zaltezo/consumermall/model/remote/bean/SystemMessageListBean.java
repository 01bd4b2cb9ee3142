package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 站内信列表 (Api/Buyer/letters)
 * <p>
 * The letters are read from the data key: a bare data array makes the converter parse the whole
 * response, so the array lands in this field.
 */
public class SystemMessageListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One letter.
     */
    public static class DataBean {
        private String id;
        private String letter_name;
        private String content;
        private String created;
        /**
         * "0" 未读, other 已读
         */
        private String is_read;

        public String getId() {
            return id;
        }

        public String getLetter_name() {
            return letter_name;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public String getIs_read() {
            return is_read;
        }
    }
}
