package app.auth;

import com.prilarix.sdk.mpnd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Not thread-safe. Use on single thread.
 */
public final class SessionManager {

    /**
     * The shared instance that SessionRequest registers its listeners with.
     */
    public static SessionManager INSTANCE = new SessionManager();

    /**
     * Listeners waiting for the session state. The list is replaced by a new one when
     * they are notified.
     */
    public List<AbstractCallbacks> listeners = new ArrayList<>(2);
    /**
     * -1 unknown, 1 valid, 2 invalid, 3 device revoked, 6 SSL handshake failure.
     */
    public int status = -1;
    public Request sessionRequest;
    public RequestStateMachine certSequence;

    /**
     * Sets the session status and passes it to all waiting listeners.
     *
     * @param newStatus New status of the session.
     * @throws IllegalStateException If this method is called while requests or sequences are in progress.
     */
    public static void updateStatus(SessionManager manager, int newStatus) {
        // Refuses while a session request or certificate sequence is pending, so callers must
        // clear those fields first.
        manager.checkNotBusy();
        manager.status = newStatus;
        // Listeners are drained before they are notified, so one added during a callback waits for
        // the next round.
        List<AbstractCallbacks> callbacks = manager.drainListeners();
        for (AbstractCallbacks callback : callbacks) {
            callback.onStatus(newStatus);
        }
    }

    /**
     * Passes a single zero byte to the vault and notifies all waiting listeners
     * that the session was wiped.
     */
    public static void wipeSession(SessionManager manager) {
        manager.checkNotBusy();
        byte[] wipedSecret = new byte[1];
        Arrays.fill(wipedSecret, (byte) 0);
        mpnd.setTotpSecret(mpnd.getInstance().handle, wipedSecret);

        // Every waiting listener is told of the wipe and removed; status is not changed here.
        List<AbstractCallbacks> callbacks = manager.drainListeners();
        for (AbstractCallbacks callback : callbacks) {
            callback.onWiped();
        }
    }

    /**
     * Registers {@code listener} and either notifies it right away, when the current session
     * is valid and recent enough, or starts a session check request.
     *
     * @param forceValidation check the session with the server in any case
     * @param listener        listener which will be notified for status data
     */
    public final void ensureSession(boolean forceValidation, AbstractCallbacks listener) {
        // The listener is always queued first; notifyReady, updateStatus or wipeSession tell it
        // the outcome later.
        listeners.add(listener);

        // Any status other than 1 (valid) needs a server check.
        boolean needsValidation = forceValidation
                || (this.status != 1);

        if (!needsValidation) {
            SdkRuntime runtime = SdkRuntime.getInstance();
            long now = System.currentTimeMillis();
            long age = now - runtime.authTime;
            boolean tokenAvailable = runtime.authToken != null && !runtime.authToken.isEmpty();

            // A valid status is still rechecked without an auth token, or once it is 15 minutes
            // old (15 * 60 * 1000 = 900000 ms).
            needsValidation = !tokenAvailable || age >= 15 * 60 * 1000L;
        }

        if (!needsValidation) {
            // While work is running, the listener just waits in the list and is notified when that
            // work ends.
            if (!isBusy()) {
                this.notifyReady();
            }

        } else {
            // Only one session check runs at a time; later callers get its result through the
            // listener list.
            if (!isBusy()) {
                // No pending session validation request. Start one.
                this.sessionRequest = SdkRuntime.getInstance().enqueue(new SessionRequestListener(this),
                        "check_session",
                        "check_session_response",
                        "mode",
                        "bookmarklet"
                );
            }
        }
    }

    /**
     * The {@code SessionManager} is busy (session request or restore is active).
     *
     * @return {@code true} if busy.
     */
    public final boolean isBusy() {
        return this.sessionRequest != null || this.certSequence != null;
    }

    /**
     * Replaces {@link #listeners} with new blank list and returns the old list.
     *
     * @return the current list of listeners
     */
    public final List<AbstractCallbacks> drainListeners() {
        List<AbstractCallbacks> callbacks = this.listeners;
        // A fresh list, so listeners that register during notification do not join the list being
        // iterated.
        this.listeners = new ArrayList<>(2);
        return callbacks;
    }

    /**
     * Notify all registered listeners they can start their requests.
     *
     * @throws IllegalStateException When called while there is anything in progress.
     */
    public final void notifyReady() {
        this.checkNotBusy();
        List<AbstractCallbacks> callbacks = drainListeners();
        for (AbstractCallbacks ownListener : callbacks) {
            ownListener.onStart();
        }
    }

    /**
     * @throws IllegalStateException When {@link #isBusy()} true
     */
    public final void checkNotBusy() {
        if (this.isBusy())
            throw new IllegalStateException();
    }
}
