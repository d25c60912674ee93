/*
 * Chooses between the enrolled and enrollment screens from the AuthSession code. When the user is
 * not enrolled, it builds a chain of setup steps and starts it at the network check. Every screen
 * change casts the view to EnrollmentActivity, so any other EnrollmentView implementation fails
 * with a ClassCastException. configure first resets the shared SetupState singleton and fills it
 * with listeners, then copies those listeners onto each step before linking the steps through
 * nextStep.
 */
package app.enrollment;

import android.content.Context;
import android.os.Build;

import app.auth.AuthSession;
import app.auth.BaseComponent;

import com.prilarix.bank_demo.enrollment.EnrollmentActivity;

import e.d.auth.setup.CompletionListener;
import e.d.auth.setup.EnrollmentStep;
import e.d.auth.setup.FlowErrorListener;
import e.d.auth.setup.InitializationStep;
import e.d.auth.setup.MsisdnDiscoveryStep;
import e.d.auth.setup.NetworkCheckStep;
import e.d.auth.setup.ProgressListener;
import e.d.auth.setup.SetNicknameStep;
import e.d.auth.setup.SetupState;
import e.d.auth.setup.SetupStep;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;

import lib.banking.app.enrollment.EnrollmentView;

public class EnrollmentController {

    /**
     * Filled by configure with the device model, a space and the current local date as
     * year.month.day. The same string is passed to the nickname step.
     */
    public String deviceInfo;

    public EnrollmentView activity;

    public EnrollmentController(EnrollmentView activity) {
        this.activity = activity;
    }

    /**
     * A session code of 3 (enrolled) shows the enrolled screen; any other code shows enrollment.
     */
    public void start() {
        AuthSession.isInitialized();
        AuthSession.getCode();
        if (AuthSession.getCode() == 3) {
            ((EnrollmentActivity) activity).showEnrolled();
        } else {
            ((EnrollmentActivity) activity).showEnrollment();
        }
    }

    /**
     * Shows the enrolled screen without checking the session code.
     */
    public void complete() {
        ((EnrollmentActivity) activity).showEnrolled();
    }

    /**
     * Same code check as start(), but any code other than 3 runs the setup chain instead.
     */
    public void begin(Context context) {
        if (AuthSession.getCode() == 3) {
            ((EnrollmentActivity) activity).showEnrolled();
        } else {
            this.configure(context);
        }
    }

    /**
     * Shows the failure screen with no session check.
     */
    public void fail() {
        ((EnrollmentActivity) activity).showFailure();
    }

    // Builds the setup chain: network check, initialization, MSISDN discovery, nickname, enrollment.
    public final void configure(Context context) {
        // Calendar.MONTH is zero-based, hence the +1. %02d pads month and day, so month index 2
        // prints as "03" and day 5 as "05".
        StringBuilder deviceInfo = new StringBuilder();
        GregorianCalendar calendar = new GregorianCalendar();
        new Formatter(deviceInfo).format("%s %d.%02d.%02d", Build.MODEL, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        this.deviceInfo = deviceInfo.toString();
        final String deviceName = this.deviceInfo;
        final ProgressListener listener = NoOpListener.INSTANCE;
        // Each listener is wrapped in a SoftReference because the SetupState and SetupStep
        // listener fields take that type.
        final SoftReference<ProgressListener> progress = new SoftReference<ProgressListener>(listener);
        // On completion this listener only reads the session code and changes no screen.
        final CompletionListener successListener = AuthSession::getCode;
        final SoftReference<CompletionListener> completion = new SoftReference<>(successListener);
        // Any flow error shows the same error screen, whatever its exception, code or result.
        final FlowErrorListener errorListener = (exception, code, result) -> ((EnrollmentActivity) activity).showError();
        final SoftReference<FlowErrorListener> error = new SoftReference<FlowErrorListener>(errorListener);
        // Double-checked creation of the shared SetupState. The second check inside the lock stops
        // two threads from each creating one.
        if (SetupState.instance == null) {
            synchronized (SetupState.class) {
                if (SetupState.instance == null) {
                    SetupState.instance = new SetupState();
                }
            }
        }
        // Each call resets the shared state. It clears pendingParams, marks the state ready and
        // not started, and overwrites the listeners of any earlier configure.
        final SetupState state = SetupState.instance;
        state.errorListener = error;
        state.completionListener = completion;
        state.progressListener = progress;
        state.pendingParams = null;
        state.ready = true;
        state.started = false;
        // All five steps share this one BaseComponent.
        final BaseComponent dependencies = new BaseComponent();
        SetupStep network = new NetworkCheckStep(dependencies, context);
        network.completionListener = state.completionListener;
        network.errorListener = state.errorListener;
        network.progressListener = state.progressListener;
        SetupStep init = new InitializationStep(dependencies);
        init.completionListener = state.completionListener;
        init.errorListener = state.errorListener;
        init.progressListener = state.progressListener;
        // The step arguments are read right after the reset. Here started is false, and the
        // enrollment step below gets pendingParams null, ready true and 0.
        SetupStep msisdn = new MsisdnDiscoveryStep(dependencies, context, state.started);
        msisdn.completionListener = state.completionListener;
        msisdn.errorListener = state.errorListener;
        msisdn.progressListener = state.progressListener;
        SetupStep nickname = new SetNicknameStep(dependencies, deviceName, context);
        nickname.completionListener = state.completionListener;
        nickname.errorListener = state.errorListener;
        nickname.progressListener = state.progressListener;
        SetupStep enrollment = new EnrollmentStep(dependencies, state.pendingParams, state.ready, context, 0);
        enrollment.completionListener = state.completionListener;
        enrollment.errorListener = state.errorListener;
        enrollment.progressListener = state.progressListener;
        // Links the steps in order: network, init, msisdn, nickname, enrollment. The enrollment
        // step gets no nextStep here.
        network.nextStep = init;
        init.nextStep = msisdn;
        msisdn.nextStep = nickname;
        nickname.nextStep = enrollment;
        // Only the first step is started directly, so every link must be set before this call.
        network.advanceTo(SetupStep.Step.NETWORK_CHECK);
    }

}
