package app.auth;

import com.prilarix.sdk.mpnd;

import java.util.LinkedHashSet;

/**
 * Public API for in-app confirmations.
 */
@SuppressWarnings("unused")
public final class Confirmations
{
    public static final LinkedHashSet<StateListener> listeners = new LinkedHashSet<>();

    /**
     * Requests verification of the stored MSISDN from the server.
     *
     * @param reason the reason code sent with the request
     */
    public static void requestVerification(final int reason)
    {
        // Double-checked, under the SdkStorage class lock, so that concurrent callers load the
        // preferences only once.
        if (SdkStorage.prefs == null)
        {
            synchronized (SdkStorage.class)
            {
                if (SdkStorage.prefs == null)
                {
                    SdkStorage.prefs = SdkStorage.appContext.getSharedPreferences("MC_DATA", 0);
                }
            }
        }
        // An empty string when no msisdn is stored.
        final String msisdn = SdkStorage.prefs.getString("msisdn", "");

        // The result of the verification request is ignored; the callback does nothing.
        SessionRequest.enqueue(true, new ResultCallback()
        {
            @Override
            public final void deliver(Step step, Object result, Exception e)
            {
            }
        }, new MsisdnVerificationRequest(msisdn, reason));
    }

    /**
     * Notifies any listeners that we need to reset their state (such as dismissing dialogs, etc.).
     * Called when no verification attempts are left.
     */
    public static void notifyReset()
    {
        // Iterates a copy, so a listener may unregister inside onReset.
        for (StateListener listener : listeners.toArray(new StateListener[listeners.size()]))
        {
            listener.onReset();
        }
    }

    /**
     * Checks the given code against the key store.
     *
     * @param number the verification number
     *
     * @return {@code true} if the number was correct; {@code false} if the number was incorrect
     * or no attempts are left.
     */
    public static boolean verifyPin(String number)
    {
        boolean result = false;

        final mpnd keyStore = mpnd.getInstance();

        // With no attempts left, the number is not checked at all; listeners are reset and false
        // is returned.
        if (mpnd.getTriesLeft(keyStore.handle) <= 0)
        {
            notifyReset();
        }
        else if (result = mpnd.checkPin(keyStore.handle, number))
        {
            mpnd.resetTries(keyStore.handle);
        }
        else
        {
            // A failed attempt. If none remain afterwards, setEnrollmentCode is called with 5, listeners reset
            // and verification requested with reason 7. Otherwise listeners get onAttemptFailed.
            mpnd.decrementTries(keyStore.handle);
            if (mpnd.getTriesLeft(keyStore.handle) <= 0)
            {
                mpnd.setEnrollmentCode(mpnd.getInstance().handle, 5);
                notifyReset();
                requestVerification(7);
            }
            else
            {
                for (final StateListener listener : listeners.toArray(new StateListener[listeners.size()]))
                {
                    listener.onAttemptFailed();
                }
            }
        }

        return result;
    }

    /**
     * Gets the number of verification attempts left.
     */
    public static int getTriesLeft()
    {
        final mpnd keyStore = mpnd.getInstance();
        return mpnd.getTriesLeft(keyStore.handle);
    }

    /**
     * Returns {@code true} if the key store does not accept a {@code null} code.
     */
    public static boolean isPinSet()
    {
        final mpnd keyStore = mpnd.getInstance();
        // Passes a null code.
        return !mpnd.checkPin(keyStore.handle, null);
    }
}
