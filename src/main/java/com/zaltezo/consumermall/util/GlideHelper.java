/*
 * Loads images into ImageViews with Glide, after a guard that skips null views and finishing or
 * destroyed activities. Server paths pass through resolveUrl, which keeps full addresses and data
 * URIs and prefixes relative paths with the picture server address from HttpURL. Ordinary images
 * get a flat colour placeholder and avatars an oval one, with loadCircleImage cropping the bitmap
 * through CircleTransformation. Empty avatar URLs and empty local paths are handled before Glide
 * by clearing the view and setting the placeholder directly.
 */
package com.zaltezo.consumermall.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltezo.consumermall.net.HttpURL;

import java.io.File;

/**
 * Glide图片加载
 */
public class GlideHelper {

    /**
     * Each call to placeholder() or avatarPlaceholder() builds a new drawable from these colours,
     * so no drawable instance is shared between views.
     */
    private static final int COLOR_PLACEHOLDER = 0xFFEEEEEE;
    private static final int COLOR_AVATAR = 0xFFDDDDDD;

    /**
     * 加载网络图片。完整地址（http/https等）直接使用，服务端返回的相对路径拼上图片服务器地址；
     * 地址为空时显示占位色。
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context)
                .load(resolveUrl(url))
                .placeholder(placeholder())
                .error(placeholder())
                .into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context)
                .load(resolveUrl(url))
                .bitmapTransform(new CircleTransformation(context))
                .placeholder(avatarPlaceholder())
                .error(avatarPlaceholder())
                .into(imageView);
    }

    /**
     * 加载圆形头像，url为空时显示默认头像
     */
    public static void loadAvatarImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Glide.clear cancels any request still pending on this view, so an earlier load that
            // finishes later cannot replace the default avatar set next.
            Glide.clear(imageView);
            imageView.setImageDrawable(avatarPlaceholder());
            return;
        }
        loadCircleImage(context, url, imageView);
    }

    /**
     * 加载本地图片文件，按width x height解码并居中裁剪
     */
    public static void loadImagePath(Context context, String path, ImageView imageView, int width, int height) {
        if (!canLoad(context, imageView)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            Glide.clear(imageView);
            imageView.setImageDrawable(placeholder());
            return;
        }
        // override makes Glide decode at width x height instead of the view's measured size, and
        // centerCrop fills that box while keeping the aspect ratio.
        Glide.with(context)
                .load(new File(path))
                .override(width, height)
                .centerCrop()
                .placeholder(placeholder())
                .error(placeholder())
                .into(imageView);
    }

    /**
     * 服务端图片地址：完整地址原样返回，相对路径拼接图片服务器地址，空返回null
     */
    static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String value = url.trim();
        if (value.contains("://") || value.startsWith("data:")) {
            return value;
        }
        // Every leading slash is stripped before joining, so "/img/a.jpg" and "//img/a.jpg" both
        // become "img/a.jpg".
        while (value.startsWith("/")) {
            value = value.substring(1);
        }
        // Package-private so ShareUtil resolves share thumbnails the same way.
        return HttpURL.getPictureUrl(value);
    }

    /**
     * Glide不能给已销毁的Activity加载图片
     */
    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely
            // on the isFinishing check alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    private static Drawable placeholder() {
        return new ColorDrawable(COLOR_PLACEHOLDER);
    }

    private static Drawable avatarPlaceholder() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(COLOR_AVATAR);
        return drawable;
    }

    /**
     * 把图片中间的正方形裁成圆形
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output is the largest centred square: for a 200x100 bitmap, size is 100, x = 50
            // and y = 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;

            // The pool may hand back a reusable bitmap of the right size; createBitmap is the
            // fallback when it has none.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (x != 0 || y != 0) {
                Matrix matrix = new Matrix();
                // Translating the shader by (-x, -y) maps the square's top-left corner to the
                // canvas origin, so the 200x100 example samples columns 50 to 149.
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float radius = size / 2f;
            new Canvas(result).drawCircle(radius, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys for transformed results, so it must stay stable
            // and distinct from other transformations.
            return "com.zaltezo.consumermall.util.GlideHelper.CircleTransformation";
        }
    }
}
