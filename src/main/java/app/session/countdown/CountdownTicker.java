package app.session.countdown;

import android.util.Pair;

import app.auth.TotpGenerator;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTicker {

    public static final String TAG = CountdownView.class.getSimpleName();

    public TimerTask task;
    public Timer timer;

    public CountdownView listener;

    /**
     * Cached code, formatted as two groups of three characters.
     */
    public String currentCode;

    /**
     * Expiration time of the {@code currentCode}, in milliseconds since the epoch.
     */
    public long expiresAt;

    public CountdownTicker(CountdownView listener) {
        this.listener = listener;

        if (task == null) {
            // Create a timer task for every instance.
            synchronized (TimerTask.class) {
                if (task == null) {
                    // The task only calls tick(); nothing here schedules it, so a caller must
                    // schedule it on timer.
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            CountdownTicker.this.tick();
                        }
                    };
                }
            }
        }
    }

    public final void tick() {
        long currentMsec = System.currentTimeMillis();
        long remainingTime = this.expiresAt - currentMsec;
        // A null code also forces generation, so the first tick always produces a code.
        if (remainingTime <= 0 || currentCode == null) {
            // The code has expired or was never made: get a new one.
            Pair<String, Long> generated = TotpGenerator.generate();
            // No code without the TOTP secret; an exception here would end the timer thread.
            if (generated == null) {
                return;
            }
            String generatedCode = generated.first;
            // The code must have at least six characters; "123456" becomes "123 456".
            this.currentCode = generatedCode.substring(0, 3) + " " + generatedCode.substring(3, 6);
            this.expiresAt = generated.second;
            remainingTime = this.expiresAt - currentMsec;
        }
        // Whole seconds, rounded down: 14999 ms remaining shows as "14".
        listener.showCountdown(String.valueOf(remainingTime / 1000), currentCode);
    }
}
