/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the third-party
 * platforms. Only the platforms the app names are here.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
