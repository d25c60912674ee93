/*
 * Chains three helpers: open builds and sets up an activity from an intent, settle lets queued
 * work run, and texts prints visible text. start opens the launcher and polls for the next started
 * activity until the launcher is replaced or the loop ends. It then draws the final screen.
 */
package com.prilarix.bank_demo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auth.TestDevice;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.AuthServer;

/**
 * The README's start command, not a test (surefire's default names skip it): runs the app against
 * the stand-in server, prints each screen's visible texts and writes the last one to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AuthServer server = AuthServer.start();
        TestDevice.writeEndpoints(app, server.baseUrl());
        System.out.println("Stand-in server: " + server.baseUrl());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher activity's class from the manifest, so the first screen is
        // whichever one the app declares.
        String launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = open(intent.setClassName(app, launcher));
        // Enrolment ends with the server's status, which the app's 10-second sync fetches.
        for (int i = 0; i < 600 && activity.getClass().getName().equals(launcher); i++) {
            settle(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = open(next);
            }
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size; PNG is lossless, so the quality argument
        // of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        server.stop();
    }

    static Activity open(Intent intent) throws Exception {
        // Loads the class named in the intent and hands the intent over, so the activity sees its
        // extras; setup runs create, start, resume and makes it visible.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle(2000);
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
        return activity;
    }

    // Lets the main looper and the app's background work run for the given time.
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Idles at least once even for 0 ms and sleeps 50 ms between idles so background threads
        // can post; the final idle runs whatever they posted last.
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    static void texts(View view) {
        // isShown also checks the ancestors, so a hidden view's whole subtree is skipped; empty
        // TextViews print nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
