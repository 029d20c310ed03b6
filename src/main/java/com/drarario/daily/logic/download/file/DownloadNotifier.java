/*
 * Shows three download notifications on one low-priority channel, all drawn from the same custom
 * RemoteViews layout: an ongoing progress bar, a tappable failure notice, and a completed notice
 * whose tap opens the APK. All three reuse the single builder made in the constructor, and a
 * builder keeps what earlier calls set. So the content intent and auto-cancel set by a failure or
 * completion stay on later progress notifications for any id. Callers choose the notification id;
 * DownloadManagerCenter passes the download id, so each stage replaces the previous notification
 * of that download.
 */
package com.drarario.daily.logic.download.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.drarario.daily.util.Logger;
import com.yy.huanju.R;
import com.yy.sdk.service.NotifyUtil;

import java.io.File;

import sg.bigo.common.AppContext;
import sg.bigo.fileshare.FileShareUtils;

public class DownloadNotifier {
    private static final String  TAG       = DownloadNotifier.class.getSimpleName();

    NotificationCompat.Builder builder = null;
    /**
     * The channel is created before the builder is bound to its id, so every notification built
     * here posts to that channel.
     */
    public DownloadNotifier(Context context) {
        String channelId = context.getString(R.string.channel_low_priority);
        NotifyUtil.createNotificationChannel(channelId, context.getString(R.string.channel_low_priority_name));
        builder = new NotificationCompat.Builder(context, channelId);
    }

    /** 进度条 */
    public final void showProgressNotification(Context context, final String titleStr, final int notifyId, final int progress) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), com.drarario.xiaozu.R.layout.layout_notification_download);
        contentView.setTextViewText(androidx.media.R.id.title, titleStr);
        contentView.setTextViewText(com.drarario.xiaozu.R.id.progress_value, Integer.toString(progress) + "%");
        contentView.setProgressBar(com.drarario.xiaozu.R.id.download_progress, 100, progress, false);
        contentView.setTextColor(androidx.media.R.id.title, context.getResources().getColor(R.color.color_white_no_1_all_textcolor));
        contentView.setTextColor(com.drarario.xiaozu.R.id.progress_value, context.getResources().getColor(R.color.color_white_no_1_all_textcolor));

        Notification notification = builder
                .setSmallIcon(NotifyUtil.getNotifySmallIconId(context))
                .setContentTitle(titleStr)
                .setContent(contentView)
                .setOngoing(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 同一通知连续发送两次
        manager.notify(notifyId, notification);
        manager.notify(notifyId, notification);
    }

    /** 下载错误 */
    public final void showFailedNotification(Context context, final String titleStr, final int notifyId) {
        Intent intent = new Intent(DownloadManagerCenter.ACTION_CLEAR_NOTIFICATION);
        intent.setPackage(context.getPackageName());
        // Tapping sends ACTION_CLEAR_NOTIFICATION as a broadcast limited to this app by
        // setPackage; request code 0 with FLAG_UPDATE_CURRENT makes every failure notification
        // share one PendingIntent, updated in place.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Only the title text is set; the percentage and progress bar views keep what the layout
        // defines.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), com.drarario.xiaozu.R.layout.layout_notification_download);
        contentView.setTextViewText(androidx.media.R.id.title, titleStr);
        contentView.setTextColor(androidx.media.R.id.title, context.getResources().getColor(R.color.color_white_no_1_all_textcolor));
        contentView.setTextColor(com.drarario.xiaozu.R.id.progress_value, context.getResources().getColor(R.color.color_white_no_1_all_textcolor));
        Notification notification = builder
                .setSmallIcon(NotifyUtil.getNotifySmallIconId(context))
                .setContentTitle(titleStr)
                .setContentIntent(pendingIntent)
                .setContent(contentView)
                .setOngoing(false)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 同一通知连续发送两次
        manager.notify(notifyId, notification);
        manager.notify(notifyId, notification);
    }

    /** 下载完成 */
    public final void showCompletedNotification(Context context, final String titleStr, final String filename, final int notifyId) {
        // 点击通知时打开安装包
        Intent intentApk = new Intent(Intent.ACTION_VIEW);
        // FileShareUtils receives the bare ACTION_VIEW intent, the APK MIME type and the
        // downloaded file before that intent is wrapped in the PendingIntent below.
        FileShareUtils.shareFile(AppContext.getContext(), intentApk, "application/vnd.android.package-archive", new File(filename), true);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentApk,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), com.drarario.xiaozu.R.layout.layout_notification_download);
        contentView.setTextViewText(androidx.media.R.id.title, titleStr);
        // A full bar and 100% are shown regardless of the last progress update.
        contentView.setTextViewText(com.drarario.xiaozu.R.id.progress_value, Integer.toString(100) + "%");
        contentView.setProgressBar(com.drarario.xiaozu.R.id.download_progress, 100, 100, false);
        contentView.setTextColor(androidx.media.R.id.title, context.getResources().getColor(R.color.color_white_no_1_all_textcolor));
        contentView.setTextColor(com.drarario.xiaozu.R.id.progress_value, context.getResources().getColor(R.color.color_white_no_1_all_textcolor));

        Notification notification = builder
                .setSmallIcon(NotifyUtil.getNotifySmallIconId(context))
                .setContentTitle(titleStr)
                .setContentIntent(pendingIntent)
                .setContent(contentView)
                .setOngoing(false)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 同一通知连续发送两次
        manager.notify(notifyId, notification);
        manager.notify(notifyId, notification);
    }

    /**
     * Removes the notification with the given id, such as one posted under a download id by the
     * methods above.
     */
    public static void clearNotification(Context context, final int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
        Logger.debug(TAG, "clearNotification ...");
    }

    /**
     * The same small icon the notifications built here use.
     */
    static int getSmallIconId(Context context) {
        return NotifyUtil.getNotifySmallIconId(context);
    }

}
