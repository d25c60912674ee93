/*
 * An interaction listener that, when started, forwards the first available transaction request and
 * the first pending interaction to subscribers on the default EventBus. Only the first entry of
 * each array is handled per call. An interaction of kind 1 is removed and signalled with a sticky
 * InvertedFlag(false); any other kind goes out in a SessionHolder. EventReceiver triggers a sync
 * on every broadcast it receives.
 */
package app.transaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.auth.Interaction;
import app.auth.InteractionHandle;
import app.auth.InteractionListener;
import app.auth.Interactions;
import app.auth.TransactionInfo;

import org.greenrobot.eventbus.EventBus;

import holders.ConfigHolder;
import holders.InvertedFlag;
import holders.SessionHolder;

public class TransactionRefresher implements InteractionListener {

    public static TransactionRefresher instance;

    public Activity activity;
    public EventReceiver receiver;

    public TransactionRefresher() { }

    /**
     * Lazy creation without a lock.
     */
    public static TransactionRefresher getInstance() {
        if (instance == null) {
            instance = new TransactionRefresher();
        }
        return instance;
    }

    @Override
    public void onStarted() {
        // Both arrays are read before anything is posted. An empty array means nothing is posted
        // for that kind.
        final TransactionInfo[] requests = Interactions.getAvailableRequests();
        final int requestCount = requests.length;
        final InteractionHandle[] challenges = Interactions.getInteractionHandles();
        final int challengeCount = challenges.length;
        if (requestCount > 0) {
            final TransactionInfo request = requests[0];
            final ConfigHolder event = new ConfigHolder(request);
            EventBus.getDefault().post(event);
        }
        if (challengeCount > 0) {
            final InteractionHandle handle = challenges[0];
            // Assumes the handle's interaction is an Interaction; any other type throws a
            // ClassCastException.
            final Interaction interaction = (Interaction) handle.interaction;
            final int level = interaction.interactionKind;
            // Maps level 0 to 0, level 1 to 1 and anything else to -1.
            final int outcome = level == 0 ? 0 : level == 1 ? 1 : -1;
            // For example, kind 1 gives outcome 1, which posts the sticky flag and then removes
            // the handle. Kind 0 gives 0 and kind 5 gives -1, and both post a SessionHolder.
            // Sticky posting lets subscribers that register later still receive the flag.
            if (outcome == 1) {
                EventBus.getDefault().postSticky(new InvertedFlag(false));
                Interactions.removeInteraction(handle);
            } else {
                final SessionHolder sessionEvent = new SessionHolder(handle);
                EventBus.getDefault().post(sessionEvent);
            }
        }
    }

    @Override
    public void onConfirmed() {

    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onError(Exception exception) {
        // A null exception is ignored.
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    public class EventReceiver extends BroadcastReceiver {

        /**
         * The intent's contents are not read; every broadcast triggers syncIfReady.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Interactions.syncIfReady();
        }

    }

}
