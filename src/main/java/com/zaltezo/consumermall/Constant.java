/*
 * App-wide constants for spacing, divider colors, paging, server result codes, the verification
 * retry interval and view status values.
 */
package com.zaltezo.consumermall;

public class Constant {

    //通用
    public static final int DIVIDER_HEIGHT_PRIMARY = 10;
    public static final int SPACING_PRIMARY = 10;
    /**
     * These colors are ARGB ints, and the 0xFF prefix makes both fully opaque.
     */
    public static final int COLOR_DIVIDER_OVER_PRIMARY = 0xFFE1E1E1;
    public static final int DIVIDER_OVER_PRIMARY = 0XFFF3F4F6;
    public static final int DIVIDER_THIN_HEIGHT = 1;

    public static final int DEFAULT_REQUEST_PAGE_SIZE = 15;
    /**
     * Pages are requested DEFAULT_REQUEST_PAGE_SIZE items at a time, and the server's first page
     * index is 1.
     */
    public static final int SERVER_FIRST_INDEX = 1;


    public static final int RESULT_OK = 200;
    public static final int RESULT_LOGIN_OUT = 1402;

    /**
     * 重新获取验证码的间隔时间
     */
    public static final int RETRIEVE_VERIFICATION_TIME = 120000;


    /**
     * Five distinct codes from 20 to 24, one for each view status.
     */
    public static final int VIEW_STATUS_NONE = 20;
    public static final int VIEW_STATUS_EMPTY = 21;
    public static final int VIEW_STATUS_NETWORK_FAILURE = 22;
    public static final int VIEW_STATUS_REFRESH = 23;
    public static final int VIEW_STATUS_SUCCESS = 24;




}
