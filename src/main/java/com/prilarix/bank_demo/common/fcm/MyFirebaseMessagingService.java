package com.prilarix.bank_demo.common.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;

import c.i.e.h_2;
import c.i.e.i_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.main.MainActivity;

import e.b.b.p.p;

/**
 * Push handling lives in the native overrides g and e; the static block loads "mfjava" first,
 * since calling an unbound native method throws UnsatisfiedLinkError.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    static {
        System.loadLibrary("mfjava");
    }

    /**
     * Every branch, including a null or unknown type, opens MainActivity, so type does not change
     * where a tap leads.
     */
    public final void showNotification(String body, String type) {
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        Intent intent;
        if (type != null) {
            switch (type) {
                case "transaction":
                    intent = new Intent(this, MainActivity.class);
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
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
        String title = getResources().getString(R.string.app_name);

        i_2 builder = new i_2(this, getPackageName());
        builder.f(largeIcon);
        builder.u.icon = R.drawable.ic_notification;
        builder.e(title);
        h_2 style = new h_2();
        style.b(body);
        builder.g(style);
        builder.d(body);
        // sound and vibration
        builder.u.defaults = 3;
        builder.f = contentIntent;
        if (notificationManager != null) {
            // A fixed id means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(-559038242, builder.a());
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
                PowerManager.WakeLock lock = powerManager.newWakeLock(268435584,
                        "com.prilarix.bank_demo.common.fcm.MyFirebaseMessagingService");
                if (lock != null) {
                    lock.acquire(15000L);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public native void g(final String s);

    @Override
    public native void e(final p remoteMessage);
}
