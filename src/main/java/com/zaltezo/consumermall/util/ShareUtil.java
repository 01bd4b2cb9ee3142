/*
 * Builds a web share from a ShareInfoBean and opens the share SDK's platform panel; the outcome of
 * each share attempt is reported to the user as a toast through an anonymous listener that
 * captures the activity.
 */
package com.zaltezo.consumermall.util;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zaltezo.consumermall.model.remote.bean.ShareInfoBean;

/**
 * 分享（友盟分享）
 */
public class ShareUtil {

    /**
     * 打开分享面板，把服务端给的分享信息（链接、标题、描述、缩略图）分享到微信、朋友圈、QQ、QQ空间或微博
     */
    public static void showShareDialog(final Activity activity, ShareInfoBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        // Without a link there is nothing to share, so the user sees a toast and no panel opens.
        if (TextUtils.isEmpty(bean.getUrl())) {
            ToastUtil.showToast(activity, "暂无分享内容");
            return;
        }
        UMWeb web = new UMWeb(bean.getUrl());
        web.setTitle(bean.getTitle());
        web.setDescription(bean.getContent());
        if (!TextUtils.isEmpty(bean.getImg())) {
            // The thumbnail goes through GlideHelper.resolveUrl so relative image paths get the
            // picture server prefix, as in image loading; without an image the share has no
            // thumbnail.
            web.setThumb(new UMImage(activity, GlideHelper.resolveUrl(bean.getImg())));
        }
        // The display list limits the panel to these five platforms in this order; the share
        // itself starts only when the user picks one.
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ToastUtil.showToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        L.e(t);
                        ToastUtil.showToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtil.showToast(activity, "分享已取消");
                    }
                })
                .open();
    }
}
