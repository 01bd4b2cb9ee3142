/*
 * Posts a vibrating system-message notification with the given text; tapping it opens
 * SystemMessageActivity through the PendingIntent from getDefalutIntent.
 */
package com.zaltezo.consumermall.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zaltezo.consumermall.home.mine.message.SystemMessageActivity;
import com.zaltezo.consumerstore.R;

public class NotificationUtil {
    public static void showNotify(Context context,String msg){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle("系统消息")
                //设置消息内容
                .setContentText(msg)
                //设置点击图标后的意图
                .setContentIntent(getDefalutIntent(context, Notification.FLAG_AUTO_CANCEL))
                .setTicker("系统消息")
                //设置通知时间，默认为系统发出通知的时间，通常不用设置
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                //设置为false，用户可以滑动删除通知
                .setOngoing(false)
                //向通知添加振动效果，使用系统默认值
                .setDefaults(Notification.DEFAULT_VIBRATE)
                //设置通知小ICON
                .setSmallIcon(R.drawable.ic_launcher);

        // Posted under the fixed id 1, so each call replaces the previous notification instead of
        // stacking.
        Notification notification = builder.build();

        // Assignment replaces whatever flags the builder set with auto-cancel alone, so the
        // notification is dismissed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        //发出通知
        manager.notify(1, notification);

    }

    public static PendingIntent getDefalutIntent(Context context, int flags) {
        // Request code 1 with the same explicit intent means repeated calls match the same
        // PendingIntent, and flags is passed through unchanged.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, SystemMessageActivity.class), flags);
        return pendingIntent;
    }
}
