package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 入驻条件项 (Api/Buyer/getJoinSellerItems)
 * <p>
 * The items are read from the data key (a bare data array makes the converter parse the whole
 * response). Sections have level "0" and list their input rows under son.
 */
public class JoinSellerItemsBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One section of the form.
     */
    public static class DataBean {
        /**
         * "0" for a section header.
         */
        private String level;
        private String name;
        private List<SonBean> son;

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public List<SonBean> getSon() {
            return son;
        }

        /**
         * One input row of a section.
         */
        public static class SonBean {
            private String id;
            private String name;
            /**
             * select, region, idcard, email, mobile, phone, imageUpload, category, date,
             * dateRange, checkbox or text
             */
            private String input_type;
            /**
             * Comma separated options of a select row.
             */
            private String input_content;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getInput_type() {
                return input_type;
            }

            public String getInput_content() {
                return input_content;
            }
        }
    }
}
