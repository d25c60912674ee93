package com.prilarix.bank_demo.common.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.main.MainActivity;
import com.prilarix.bank_demo.transaction_confirm.TransactionPendingActivity;

import app.network.PrefsHelper;

import java.util.Map;

/**
 * Turns push messages into a notification plus a sync broadcast, and keeps new push tokens.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A transaction opens the screen that waits for it; every other type, including a null or
     * unknown one, opens MainActivity.
     */
    public final void showNotification(String body, String type) {
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        Intent intent;
        if (type != null) {
            switch (type) {
                case "transaction":
                    intent = new Intent(this, TransactionPendingActivity.class);
                    break;
                case "interaction":
                    intent = new Intent(this, MainActivity.class);
                    break;
                default:
                    intent = new Intent(this, MainActivity.class);
                    break;
            }
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // REORDER_TO_FRONT brings an already running MainActivity forward instead of starting a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
        String title = getResources().getString(R.string.app_name);

        Notification.Builder builder = new Notification.Builder(this, getPackageName());
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(title);
        Notification.BigTextStyle style = new Notification.BigTextStyle();
        style.bigText(body);
        builder.setStyle(style);
        builder.setContentText(body);
        // sound and vibration
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(contentIntent);
        if (notificationManager != null) {
            // SDK 26 and later drop notifications whose channel does not exist.
            notificationManager.createNotificationChannel(new NotificationChannel(getPackageName(), title, NotificationManager.IMPORTANCE_DEFAULT));
            // A fixed id means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(-559038242, builder.build());
        }

        // Sent after the notification step even when NotificationManager is null, so receivers
        // hear of every call.
        Intent broadcast = new Intent();
        broadcast.setAction("com.prilarix.android.procountor.TRANSACTION_NOTIFICATION");
        broadcast.addCategory("android.intent.category.DEFAULT");
        sendBroadcast(broadcast);

        // Briefly wake the device so the notification is seen
        PowerManager powerManager = (PowerManager) getSystemService("power");
        if (powerManager != null) {
            try {
                // The timed acquire lets the lock go after 15 seconds on its own. Any failure is
                // swallowed so showNotification never throws from here.
                // SCREEN_DIM_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP turns the screen on.
                PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "com.prilarix.bank_demo.common.fcm.MyFirebaseMessagingService");
                if (lock != null) {
                    lock.acquire(15000L);
                }
            } catch (Exception e) {
            }
        }
    }

    // The main menu registers the kept token with the server on its next resume.
    @Override
    public void onNewToken(final String s) {
        PrefsHelper.getInstance(this);
        PrefsHelper.prefs.edit().putString("push_token", s).apply();
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        showNotification(data.get("body"), data.get("type"));
    }
}
