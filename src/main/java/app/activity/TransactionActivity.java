/*
 * Base screen that reacts to transaction and interaction events from the default EventBus, which
 * it joins in onResume and leaves in onPause. A transaction event picks a confirmation screen from
 * the transaction's policy number, and launchConfirmation may swap that screen depending on the
 * PIN level. Its result comes back under request code 49376, and a cancel shows a failure dialog.
 * An interaction event opens InteractionActivity under code 155, or is stored in
 * pendingInteraction when the current screen is already InteractionActivity. onCreate prepares
 * shared connectivity helpers and adds the refresher singleton as an interaction listener.
 */
package app.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.prilarix.bank_demo.interaction.InteractionActivity;
import com.prilarix.bank_demo.security_control.PinCodeActivity;
import com.prilarix.bank_demo.transaction_confirm.FaceConfirmationActivity;
import com.prilarix.bank_demo.transaction_confirm.FingerPrintConfirmationActivity;
import com.prilarix.bank_demo.transaction_confirm.PinCodeConfirmationActivity;
import com.prilarix.bank_demo.transaction_confirm.SwipeConfirmationActivity;
import com.prilarix.bank_demo.transaction_confirm.TapConfirmationActivity;

import app.auth.Interaction;
import app.auth.InteractionHandle;
import app.auth.Interactions;
import app.auth.AuthSession;
import app.auth.SdkRuntime;
import app.auth.Transaction;
import dialogs.TransactionFailDialog;
import app.network.ConnectivityHelper;
import app.transaction.ConnectivityCheckTask;
import app.transaction.TransactionRefresher;
import app.resource.settings.AuthSettings;
import core.ui.BaseActivity;
import holders.ConfigHolder;
import holders.FlagHolder;
import holders.SessionHolder;
import state.Flags;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * While resumed, receives bus events and opens a confirmation or interaction screen for them; on
 * resume, this activity takes over the refresher's broadcast receiver, which onPause drops.
 */
public class TransactionActivity extends BaseActivity {
    /**
     * Request id that SecureActivity.onResume looks for when several requests are pending; while
     * it is null, the first request is taken.
     */
    public String selectedKey = null;
    public InteractionHandle pendingInteraction;
    /**
     * When false, onInteractionEvent still builds the intent and applies the zero transition, but
     * starts nothing.
     */
    public boolean interactionAllowed = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetEvent(FlagHolder event) {
    }

    /**
     * When the PIN level is 2, tap and swipe confirmations are replaced by fingerprint or PIN
     * confirmation; the other kinds pass through unchanged.
     */
    public final void launchConfirmation(SecureActivity activity) {
        // Example: at PIN level 2 a swipe confirmation with auth mode 1 becomes
        // PinCodeConfirmationActivity; at any other level the swipe screen is launched as given.
        if(SecuritySettings.getPinLevel() == 2) {
            if(activity instanceof TapConfirmationActivity || activity instanceof SwipeConfirmationActivity) {
                if(AuthSettings.Mode.getAuthMode() != 1) {
                    // Fingerprint is used only when the auth mode is not PIN and the sensor is usable;
                    // otherwise PIN.
                    if(SecuritySettings.isFingerprintUsable(getApplicationContext())) {
                        activity = new FingerPrintConfirmationActivity();
                    } else {
                        activity = new PinCodeConfirmationActivity();
                    }
                } else {
                    activity = new PinCodeConfirmationActivity();
                }
            }
        }

        // The instance only supplies buildIntent; the screen that runs is the one started from the
        // returned intent, and 49376 routes its result to onActivityResult below.
        Intent intent = activity.buildIntent(this);
        startActivityForResult(intent, 49376);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransactionEvent(ConfigHolder event) {
        // Confirmation screens and the PIN screen return here, so they never launch a confirmation
        // over themselves.
        if(this instanceof SecureActivity || this instanceof PinCodeActivity)
            return;

        // Policies 0 and 1 both use tap; 6 (no policy) and unknown values launch nothing.
        switch(((Transaction) event.transaction.transaction).policy) {
            case 0:
                launchConfirmation(new TapConfirmationActivity());
                break;
            case 1:
                launchConfirmation(new TapConfirmationActivity());
                break;
            case 2:
                launchConfirmation(new SwipeConfirmationActivity());
                break;
            case 3:
                launchConfirmation(new PinCodeConfirmationActivity());
                break;
            case 4:
                launchConfirmation(new FingerPrintConfirmationActivity());
                break;
            case 5:
                launchConfirmation(new FaceConfirmationActivity());
                break;
            // pin_or_osbio: the fingerprint screen falls back to the PIN
            case 7:
                launchConfirmation(new FingerPrintConfirmationActivity());
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // register with the default event bus unless already registered
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // registration harmless.
        if(!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // attach the refresher's broadcast receiver to this activity
        TransactionRefresher refresher = TransactionRefresher.getInstance();
        Activity previous = refresher.activity;
        // Unregistering from the previous holder first leaves at most one activity registered when
        // this one takes over.
        if(previous != null) {
            previous.unregisterReceiver(refresher.receiver);
            refresher.activity = null;
        }
        refresher.activity = this;
        IntentFilter filter = new IntentFilter("com.prilarix.android.procountor.TRANSACTION_NOTIFICATION");
        filter.addCategory("android.intent.category.DEFAULT");
        // A new EventReceiver is built on every resume, so each registration uses a fresh receiver
        // object.
        TransactionRefresher.instance.receiver = refresher.new EventReceiver();
        refresher.activity.registerReceiver(refresher.receiver, filter);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            // Cancels all of this app's posted notifications whenever a screen of this kind comes
            // to the front.
            notificationManager.cancelAll();
        }

        AuthSession.isInitialized();
        long lastUpdate = SdkRuntime.getInstance().lastUpdate;

        // Any exception from the sync is caught and ignored, so a failed sync does not interrupt
        // the resume.
        try {
            Interactions.syncIfReady();
        } catch (Exception e) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractionEvent(SessionHolder event) {
        // Example: on a confirmation screen, an interaction event opens InteractionActivity with
        // the interaction's url; on InteractionActivity itself, the handle only replaces
        // pendingInteraction.
        if(!(this instanceof InteractionActivity)) {
            String url = ((Interaction) event.handle.interaction).url;
            Intent intent = new Intent(this, InteractionActivity.class);
            intent.putExtra("url", url);

            if(interactionAllowed) {
                startActivityForResult(intent, 155);
            }

            // Passing 0 for both animations turns off the transition, and this runs whether or not
            // an activity was started.
            overridePendingTransition(0, 0);
        } else {
            pendingInteraction = event.handle;
        }
    }

    @Override
    public void onPause() {
        // unregister from the default event bus
        EventBus eventBus = EventBus.getDefault();
        if(eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        // Detaches the receiver from whichever activity holds it, which may be another activity
        // that onResume attached.
        TransactionRefresher refresher = TransactionRefresher.getInstance();
        Activity attached = refresher.activity;
        if(attached != null) {
            attached.unregisterReceiver(refresher.receiver);
            refresher.activity = null;
        }
        super.onPause();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        if(requestCode == 49376) {
            // Only RESULT_CANCELED shows the dialog; RESULT_OK from
            // SecureActivity.finishWithSuccess shows nothing.
            if(resultCode == RESULT_CANCELED) {
                TransactionFailDialog dialog = new TransactionFailDialog(this);
                dialog.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ConnectivityHelper.getInstance(this);
        // Only the first screen created builds the shared ConnectivityCheckTask; later screens
        // leave the existing instance in place.
        if(ConnectivityCheckTask.instance == null) {
            ConnectivityCheckTask.instance = new ConnectivityCheckTask(this);
        }
        // Runs on every screen's creation; this class never removes the listener.
        Interactions.listeners.add(TransactionRefresher.getInstance());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Clears Flags.enabled once the app's whole UI is hidden; GatedActivity also clears it
        // after a PIN check.
        if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Flags.enabled = false;
        }
    }
}
