package app.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import c.b.k.k_2;

import com.prilarix.bank_demo.interaction.InteractionActivity;
import com.prilarix.bank_demo.security_control.PinCodeActivity;
import com.prilarix.bank_demo.transaction_confirm.FaceConfirmationActivity;
import com.prilarix.bank_demo.transaction_confirm.FingerPrintConfirmationActivity;
import com.prilarix.bank_demo.transaction_confirm.PinCodeConfirmationActivity;
import com.prilarix.bank_demo.transaction_confirm.SwipeConfirmationActivity;
import com.prilarix.bank_demo.transaction_confirm.TapConfirmationActivity;
import com.prilarix.sdk.mpnd;

import app.auth.Interaction;
import app.auth.InteractionHandle;
import app.auth.Interactions;
import app.auth.SdkStatus;
import app.auth.Transaction;
import dialogs.TransactionFailDialog;
import app.event.InteractionEvent;
import app.event.InternetEvent;
import app.event.TransactionEvent;
import app.network.ConnectivityHelper;
import app.state.AppState;
import app.transaction.ConnectivityCheckTask;
import app.transaction.TransactionRefresher;
import core.ui.BaseActivity;

import java.util.List;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.SubscriberMethodFinder;
import org.greenrobot.eventbus.Subscription;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * While resumed, receives bus events and opens a confirmation or interaction screen for them; on
 * create, this activity takes over the refresher's broadcast receiver.
 */
public class TransactionActivity extends BaseActivity {
    public String selectedKey = null;
    public InteractionHandle pendingInteraction;
    public boolean interactionAllowed = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetEvent(InternetEvent event) {
    }

    /**
     * When k_2.i_2.s0() returns 2, tap and swipe confirmations are replaced by fingerprint or PIN
     * confirmation; the other kinds pass through unchanged.
     */
    public final void launchConfirmation(SecureActivity activity) {
        if(k_2.i_2.s0() == 2) {
            if(activity instanceof TapConfirmationActivity || activity instanceof SwipeConfirmationActivity) {
                if(k_2.i_2.w0() != 1) {
                    // Fingerprint is used only when w0() is not 1 and C0 accepts the application
                    // context; otherwise PIN.
                    if(k_2.i_2.C0(getApplicationContext())) {
                        activity = new FingerPrintConfirmationActivity();
                    } else {
                        activity = new PinCodeConfirmationActivity();
                    }
                } else {
                    activity = new PinCodeConfirmationActivity();
                }
            }
        }

        Intent intent = activity.buildIntent(this);
        // This request code must match the 49376 check in onActivityResult, or a cancelled
        // confirmation shows no failure dialog.
        startActivityForResult(intent, 49376);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransactionEvent(TransactionEvent event) {
        // Confirmation screens and the PIN screen subclass this activity, so they must not stack
        // another confirmation on top of themselves.
        if(this instanceof SecureActivity || this instanceof PinCodeActivity)
            return;

        // Policies 0 and 1 both use tap; any value outside 0 to 5 launches nothing.
        switch(((Transaction) event.request.transaction).policy) {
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
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // register with the default event bus unless already registered
        EventBus eventBus = EventBus.getDefault();
        // This checks the bus's subscriber map under its lock; subscribing an already registered
        // subscriber makes EventBus throw.
        boolean registered;
        synchronized (eventBus) {
            registered = eventBus.typesBySubscriber.containsKey(this);
        }
        if(!registered) {
            EventBus bus = EventBus.getDefault();
            Class<?> subscriberClass = getClass();
            SubscriberMethodFinder finder = bus.subscriberMethodFinder;
            // Method lists are cached per class, so the lookup below runs once per subscriber
            // class.
            List<SubscriberMethod> subscriberMethods = SubscriberMethodFinder.METHOD_CACHE.get(subscriberClass);
            if(subscriberMethods == null) {
                // With the generated index ignored, this class and every superclass are scanned by
                // reflection.
                if(finder.ignoreGeneratedIndex) {
                    SubscriberMethodFinder.FindState findState = finder.prepareFindState();
                    findState.clazz = subscriberClass;
                    findState.skipSuperClasses = false;
                    findState.subscriberInfo = null;
                    while(findState.clazz != null) {
                        finder.findUsingReflectionInSingleClass(findState);
                        findState.moveToSuperclass();
                    }
                    subscriberMethods = finder.getMethodsAndRelease(findState);
                } else {
                    SubscriberMethodFinder.FindState findState = finder.prepareFindState();
                    findState.clazz = subscriberClass;
                    findState.skipSuperClasses = false;
                    findState.subscriberInfo = null;
                    while(findState.clazz != null) {
                        // look up generated subscriber info, falling back to reflection
                        SubscriberInfo current = findState.subscriberInfo;
                        SubscriberInfo info;
                        found: {
                            // Reuses the previous class's super info when it describes this class,
                            // then tries each index, and falls back to reflection when neither has
                            // info.
                            if(current != null && current.getSuperSubscriberInfo() != null) {
                                info = findState.subscriberInfo.getSuperSubscriberInfo();
                                if(findState.clazz == info.getSubscriberClass()) {
                                    break found;
                                }
                            }
                            List<SubscriberInfoIndex> indexes = finder.subscriberInfoIndexes;
                            if(indexes != null) {
                                for(SubscriberInfoIndex index : indexes) {
                                    info = index.getSubscriberInfo(findState.clazz);
                                    if(info != null) {
                                        break found;
                                    }
                                }
                            }
                            info = null;
                        }
                        findState.subscriberInfo = info;
                        if(info != null) {
                            for(SubscriberMethod method : info.getSubscriberMethods()) {
                                // checkAdd drops a method already collected for the same event
                                // type from a subclass.
                                if(findState.checkAdd(method.method, method.eventType)) {
                                    findState.subscriberMethods.add(method);
                                }
                            }
                        } else {
                            finder.findUsingReflectionInSingleClass(findState);
                        }
                        findState.moveToSuperclass();
                    }
                    subscriberMethods = finder.getMethodsAndRelease(findState);
                }
                // This class declares three @Subscribe methods, so subclasses never reach this
                // throw.
                if(subscriberMethods.isEmpty()) {
                    throw new EventBusException("Subscriber " + subscriberClass
                            + " and its super classes have no public methods with the @Subscribe annotation");
                }
                SubscriberMethodFinder.METHOD_CACHE.put(subscriberClass, subscriberMethods);
            }
            // Subscriptions are added while holding the bus lock, the same lock the registration
            // check above takes.
            synchronized (bus) {
                for(SubscriberMethod method : subscriberMethods) {
                    bus.subscribe(this, method);
                }
            }
        }

        // Resuming clears every notification this app has posted.
        NotificationManager n_3 = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(n_3 != null) {
            n_3.cancelAll();
        }

        SdkStatus.isEnabled();
        long lastUpdate = mpnd.getInstance().lastUpdate;
        int sign = lastUpdate < 0L ? -1 : lastUpdate == 0L ? 0 : 1;

        // Any exception from the sync is discarded so that resuming still completes.
        try {
            Interactions.syncIfReady();
        } catch (Exception e) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractionEvent(InteractionEvent event) {
        // Inside InteractionActivity the handle is stored instead of opening a second interaction
        // screen.
        if(!(this instanceof InteractionActivity)) {
            String url = ((Interaction) event.handle.interaction).url;
            InteractionActivity gh = new InteractionActivity();
            Intent intent = new Intent(this, InteractionActivity.class);
            intent.putExtra("url", url);

            // When interactions are disallowed nothing opens, but the transition override below
            // still runs.
            if(interactionAllowed) {
                startActivityForResult(intent, 155);
            }

            // Zero animations make the switch to the interaction screen instant.
            overridePendingTransition(0, 0);
        } else {
            pendingInteraction = event.handle;
        }
    }

    @Override
    public void onPause() {
        // unregister from the default event bus
        EventBus event_bus = EventBus.getDefault();
        // Removes this subscriber from every event type it registered for, under the bus lock.
        synchronized (event_bus) {
            List<Class<?>> subscribedTypes = event_bus.typesBySubscriber.get(this);
            if(subscribedTypes != null) {
                for(Class<?> eventType : subscribedTypes) {
                    List<Subscription> subscriptions = event_bus.subscriptionsByEventType.get(eventType);
                    if(subscriptions != null) {
                        int size = subscriptions.size();
                        for(int i = 0; i < size; i++) {
                            Subscription subscription = subscriptions.get(i);
                            if(subscription.subscriber == this) {
                                subscription.active = false;
                                subscriptions.remove(i);
                                // Steps back so the element shifted into slot i is checked next,
                                // and shrinks the bound to match.
                                i--;
                                size--;
                            }
                        }
                    }
                }
                event_bus.typesBySubscriber.remove(this);
            } else {
                // Pausing without a registration only logs a warning.
                event_bus.logger.log(Level.WARNING,
                        "Subscriber to unregister was not registered before: " + String.valueOf(getClass()));
            }
        }
        // Detaches the receiver from whichever activity holds it, which may be another activity
        // that onCreate attached.
        TransactionRefresher tr = TransactionRefresher.getInstance();
        Activity attached = tr.activity;
        if(attached != null) {
            attached.unregisterReceiver(tr.receiver);
            tr.activity = null;
        }
        super.onPause();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        if(requestCode == 49376) {
            // Result 0 is RESULT_CANCELED; a cancelled or rejected confirmation shows the failure
            // dialog.
            if(resultCode == 0) {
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
        // Created once, with the first activity's context, and reused by later activities.
        if(ConnectivityCheckTask.instance == null) {
            ConnectivityCheckTask.instance = new ConnectivityCheckTask(this);
        }
        ConnectivityCheckTask task = ConnectivityCheckTask.instance;
        Interactions.listeners.add(TransactionRefresher.getInstance());

        // attach the refresher's broadcast receiver to this activity
        TransactionRefresher refresher = TransactionRefresher.getInstance();
        String message = "setContext(" + this + ") -- START";
        Activity previous = refresher.activity;
        // The previous holder's receiver is unregistered first, so only one activity holds a
        // receiver at a time.
        if(previous != null) {
            previous.unregisterReceiver(refresher.receiver);
            refresher.activity = null;
        }
        refresher.activity = this;
        IntentFilter filter = new IntentFilter("com.prilarix.android.procountor.TRANSACTION_NOTIFICATION");
        filter.addCategory("android.intent.category.DEFAULT");
        // A new receiver is built each time, so an unregistered one is never registered again.
        TransactionRefresher.instance.receiver = refresher.new TransactionReceiver();
        refresher.activity.registerReceiver(refresher.receiver, filter);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Clears AppState.enabled once the app's whole UI is hidden; GatedActivity also clears it
        // after a PIN check.
        if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            AppState.enabled = false;
        }
    }
}
