package com.zaltezo.consumermall.home.mine.order.evaluation;

/**
 * Describes one uploaded file. A list of these is sent as JSON in the "ext" part, index-parallel
 * to the file parts, e.g. [{"ext":"jpg","size":20480}].
 */
public class ExtBean {
    /**
     * 文件后缀名
     */
    private String ext;
    /**
     * 文件大小(字节)
     */
    private long size;

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
