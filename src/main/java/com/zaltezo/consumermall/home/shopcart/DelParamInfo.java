package com.zaltezo.consumermall.home.shopcart;

/**
 * One entry of the "data" JSON array sent to Api/Goods/modifyCarts: a cart line id and its new
 * quantity. A count of 0 deletes the line.
 */
public class DelParamInfo {
    private int id;
    private int count;

    public void setId(int id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The quantity as shown in a SpinEditView; it must be a decimal integer string.
     */
    public void setCount(String count) {
        this.count = Integer.parseInt(count.trim());
    }
}
