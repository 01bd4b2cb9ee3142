/*
 * Holds one page of goods comments together with a count for each filter. CommentBean gives the
 * totals for all, good, medium, bad and picture comments, and commentList carries the rows, each
 * with its author, time, text, star rank, pictures and nested replies. Fields keep the spelling of
 * the response keys, and nothing is computed here, so the counts and rows are exactly what came
 * back.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * One page of a goods' comments (Api/Goods/getGoodsCommentList) with the count per filter.
 */
public class GoodsCommentInfoBean extends BaseBean {

    /**
     * How many comments fall under each filter.
     */
    private CommentBean comment;
    /**
     * Only the rows of the requested page. The counts in comment are separate and need not equal
     * the size of this list.
     */
    private List<CommentListBean> commentList;

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentListBean> commentList) {
        this.commentList = commentList;
    }

    public static class CommentBean {

        /**
         * Nothing here checks that well, medium and bay add up to total; 10, 7, 2 and 1 would
         * agree, but the class holds whatever values arrive.
         */
        private int total;
        /**
         * Good ratings.
         */
        private int well;
        /**
         * Count of middle ratings; 0 when the key is absent.
         */
        private int medium;
        /**
         * Bad ratings.
         */
        private int bay;
        /**
         * Comments with pictures.
         */
        private int picture;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getWell() {
            return well;
        }

        public void setWell(int well) {
            this.well = well;
        }

        public int getMedium() {
            return medium;
        }

        public void setMedium(int medium) {
            this.medium = medium;
        }

        /**
         * Returns the bad-rating count stored under the key bay; renaming the field would stop
         * Gson from filling it.
         */
        public int getBay() {
            return bay;
        }

        public void setBay(int bay) {
            this.bay = bay;
        }

        public int getPicture() {
            return picture;
        }

        public void setPicture(int picture) {
            this.picture = picture;
        }
    }

    /**
     * Has the same fields as GoodsInfoBean.CommentListBean but is a separate type that is not
     * Serializable, so rows move between the two only by copying.
     */
    public static class CommentListBean {

        private String user_img;
        private String user_name;
        /**
         * Unix seconds as text.
         */
        private String created;
        private String content;
        /**
         * Star rating as text, e.g. "5".
         */
        private String comment_rank;
        /**
         * Picture addresses.
         */
        private List<String> images;
        /**
         * Shop replies and the buyer's follow-up comments.
         */
        private List<ReplyBean> reply;

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        /**
         * Seconds as text; parse it to a long and multiply by 1000 before building a Date or
         * Calendar, which count milliseconds.
         */
        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Text, so it needs Integer.parseInt or Float.parseFloat before it can feed a numeric
         * rating; it is null when the key is absent.
         */
        public String getComment_rank() {
            return comment_rank;
        }

        public void setComment_rank(String comment_rank) {
            this.comment_rank = comment_rank;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public void setReply(List<ReplyBean> reply) {
            this.reply = reply;
        }

        /**
         * Replies in list order; user_id tells shop replies apart from the buyer's own follow-ups,
         * and content holds the text.
         */
        public static class ReplyBean {

            /**
             * "0" marks a reply from the shop.
             */
            private String user_id;
            private String content;

            /**
             * Compare with "0".equals(id) so that a null id does not throw.
             */
            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
