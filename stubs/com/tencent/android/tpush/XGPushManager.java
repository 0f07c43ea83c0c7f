// Stand-in for the XG/TPNS push SDK's manager (com.tencent.android.tpush): registration and accounts need the push
// server, which can't be had, so they report failure; addLocalNotification posts a real Android notification.
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.List;

public final class XGPushManager {
    static final String CHANNEL_ID = "xg_local_notification";
    private static final String NO_SERVICE = "push service not available";
    private static int notificationId;

    private XGPushManager() {
    }

    public enum AccountType {
        UNKNOWN(0), CUSTOM(1);

        public final int value;

        AccountType(int value) {
            this.value = value;
        }
    }

    public static class AccountInfo {
        public final int accountType;
        public final String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, -1, NO_SERVICE);
        }
    }

    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, -1, NO_SERVICE);
        }
    }

    public static void clearAccounts(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, -1, NO_SERVICE);
        }
    }

    /** Posts the message as a notification; a tap opens its URL (action_type 3) or the app. */
    public static long addLocalNotification(Context context, XGLocalMessage message) {
        if (context == null || message == null) {
            return -1;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = message.action_type == 3 && message.intent != null && !message.intent.isEmpty()
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(message.intent)).setPackage(context.getPackageName())
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The notification is posted at once under a counter that starts at 1 in each process,
        // unlike the SDK, which shows a local notification at the date and time set on the
        // message.
        int id = ++notificationId;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
        return id;
    }
}
