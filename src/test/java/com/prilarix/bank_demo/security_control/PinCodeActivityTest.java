/*
 * Drives PinCodeActivity through its create, confirm, check and fingerprint fragments by clicking
 * keypad buttons found by their label. It checks the result code, the stored PIN and the tries
 * left through Confirmations. It also checks the gate that GeneralSettingsActivity and
 * OfflinePasscodeActivity start with request code 536. setUp enrols the device and turns
 * biometrics off, so the PIN fragments come up unless a test turns biometrics on. setPin writes a
 * PIN straight through mpnd, which lets a test skip the create flow. The type and ok helpers idle
 * the main looper so fragment changes have run before pane() or error() is read.
 */
package com.prilarix.bank_demo.security_control;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.activity.SecuritySettings;
import app.auth.AuthSession;
import app.auth.Confirmations;
import app.auth.Interactions;
import app.auth.TestDevice;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.enrollment.EnrollmentActivity;
import com.prilarix.bank_demo.offline_code.OfflinePasscodeActivity;
import com.prilarix.bank_demo.settings.GeneralSettingsActivity;
import com.prilarix.bank_demo.settings.pin.PinAndFpActivity;
import com.prilarix.bank_demo.security_control.fingerprint.FingerprintFragment;
import com.prilarix.bank_demo.security_control.pin.check.CheckPinFragment;
import com.prilarix.bank_demo.security_control.pin.confirm.ConfirmPinFragment;
import com.prilarix.bank_demo.security_control.pin.create.CreatePinFragment;
import com.prilarix.sdk.mpnd;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class PinCodeActivityTest {
    Application app;
    AuthServer server;
    ActivityController<PinCodeActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(app);
        TestDevice.enrol(app);
        fingerprintUsable(false);
    }

    void fingerprintUsable(boolean usable) {
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        // Sets the shadow's answer for whether biometric authentication can be used, which decides
        // whether the fingerprint fragment is offered.
        biometrics.setCanAuthenticate(usable);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    PinCodeActivity launch(boolean loginChange) {
        return launch(new Intent(app, PinCodeActivity.class)
                .putExtra(PinCodeActivity.EXTRA_BACK, true).putExtra(PinCodeActivity.EXTRA_LOGIN_CHANGE, loginChange));
    }

    PinCodeActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(PinCodeActivity.class, intent).setup();
        // The initial fragment transaction is posted, so the looper is idled before pane() is
        // read.
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment pane() {
        return controller.get().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void type(String digits) {
        for (char digit : digits.toCharArray()) {
            key(controller.get().findViewById(R.id.keypad_pin), String.valueOf(digit)).performClick();
        }
        idle();
    }

    /**
     * Searches nested ViewGroups depth first and returns the first Button whose text equals the
     * label, or null if none matches. The label must exist, because type clicks the result without
     * a check.
     */
    static View key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? key((ViewGroup) child, label)
                    : child instanceof Button && ((Button) child).getText().toString().equals(label) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void ok() {
        controller.get().findViewById(R.id.button_ok).performClick();
        idle();
    }

    String error() {
        TextView view = controller.get().findViewById(R.id.text_pin_error);
        // Returns null while the error view is hidden, so assertEquals(null, error()) checks that
        // the error is gone.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    void assertOk() {
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    static void setPin(String pin) {
        mpnd.setPin(mpnd.getInstance().handle, pin);
    }

    @Test
    public void aNewPinPassesTheSettingsGateWhichOnlyItsOwnStartsKeep() {
        assertFalse(Confirmations.isPinSet());
        launch(false);
        assertTrue(pane() instanceof CreatePinFragment);
        type("12");
        // After two digits OK stays disabled; after the next two it can be pressed.
        assertFalse(controller.get().findViewById(R.id.button_ok).isEnabled());
        type("34");
        ok();
        assertTrue(pane() instanceof ConfirmPinFragment);
        // The confirm step ends on its fourth digit without OK, which is why assertOk follows
        // straight away.
        type("1234");
        assertOk();
        assertTrue(Confirmations.verifyPin("1234"));

        ActivityController<GeneralSettingsActivity> settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup();
        ShadowActivity.IntentForResult gate = shadowOf(settings.get()).getNextStartedActivityForResult();
        // With a PIN set, opening settings starts the gate for a result with code 536.
        assertEquals(536, gate.requestCode);
        settings.pause();
        launch(gate.intent);
        assertTrue(pane() instanceof CheckPinFragment);
        type("1234");
        ok();
        assertOk();
        // Feeding back RESULT_OK and resuming must not start another gate.
        shadowOf(settings.get()).receiveResult(gate.intent, Activity.RESULT_OK, null);
        settings.resume();
        assertEquals(null, shadowOf(settings.get()).getNextStartedActivityForResult());

        settings.get().startActivity(new Intent(app, PinAndFpActivity.class));
        // The first recorded start is the plain startActivity of PinAndFpActivity, which
        // Robolectric records with request code -1. No gate follows it, because the resume comes
        // right after the screen's own start.
        settings.pause().resume();
        assertEquals(-1, shadowOf(settings.get()).getNextStartedActivityForResult().requestCode);
        assertEquals(null, shadowOf(settings.get()).getNextStartedActivityForResult());
        // A second resume with no start of its own in between brings the gate back.
        settings.pause().resume();
        assertEquals(536, shadowOf(settings.get()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aMismatchedConfirmationGoesBackToCreateWithItsError() {
        // With no PIN stored, login change opens the create pane.
        launch(true);
        type("1234");
        ok();
        type("5678");
        // The confirmation 5678 does not match 1234, so the flow returns to create with the
        // mismatch error and stores nothing.
        assertTrue(pane() instanceof CreatePinFragment);
        assertEquals(app.getString(R.string.pins_do_not_match), error());
        assertFalse(Confirmations.isPinSet());
    }

    @Test
    public void aWrongPinShowsTheTriesLeftAndTheRightOneUnlocks() {
        setPin("1234");
        launch(true);
        assertTrue(pane() instanceof CheckPinFragment);
        type("9999");
        ok();
        // One wrong entry leaves 2 of 3 tries, and the screen stays open.
        assertEquals("Wrong PIN. 2 tries left.", error());
        assertFalse(controller.get().isFinishing());
        // backspace edits the entry and hides the error
        type("12");
        // The button labelled U+232B removes the last digit, so "12" becomes "1" and then "234"
        // completes "1234".
        key(controller.get().findViewById(R.id.keypad_pin), "\u232B").performClick();
        assertEquals(null, error());
        type("234");
        ok();
        assertOk();
        // A correct PIN resets the tries to the full 3.
        assertEquals(3, Confirmations.getTriesLeft());
    }

    @Test
    public void runningOutOfAttemptsLeadsToReEnrolmentAndANewPin() {
        setPin("1234");
        SecuritySettings.setPinLevel(1);
        launch(true);
        // Three wrong entries use up all the tries, which moves the code to 5 and starts enrolment
        // from the application context, hence shadowOf(app).
        for (int i = 0; i < 3; i++) {
            type("0000");
            ok();
        }
        assertEquals(5, AuthSession.getCode());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EnrollmentActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<EnrollmentActivity> enrolment = Robolectric.buildActivity(EnrollmentActivity.class, next).setup();
        // A count of 2 means a second enrolment request has arrived on top of the one already on
        // the server.
        await(() -> Collections.frequency(server.requests, "signed_request") == 2);
        Interactions.syncIfReady();
        await(() -> enrolment.get().isFinishing());
        enrolment.pause();
        assertEquals(3, AuthSession.getCode());
        // the locked-out PIN is gone: the gate asks for a new one, which then has all its tries
        ActivityController<OfflinePasscodeActivity> gated = Robolectric.buildActivity(OfflinePasscodeActivity.class).setup();
        // The same 536 gate is used, but with the PIN gone it opens on the create pane.
        ShadowActivity.IntentForResult gate = shadowOf(gated.get()).getNextStartedActivityForResult();
        assertEquals(536, gate.requestCode);
        launch(gate.intent);
        assertTrue(pane() instanceof CreatePinFragment);
        type("4321");
        ok();
        type("4321");
        assertOk();
        shadowOf(gated.get()).receiveResult(gate.intent, Activity.RESULT_OK, null);
        // After the gate's RESULT_OK the gated screen stays open.
        assertFalse(gated.get().isFinishing());
        gated.pause();
        launch(true);
        type("9999");
        ok();
        // The new PIN starts with all 3 tries, so one wrong entry leaves 2.
        assertEquals("Wrong PIN. 2 tries left.", error());
    }

    @Test
    public void changingThePinChecksTheOldOneFirst() {
        setPin("1234");
        // With a PIN stored and no login change, the old PIN is checked first and then a new one
        // is created.
        launch(false);
        assertTrue(pane() instanceof CheckPinFragment);
        type("1234");
        ok();
        assertTrue(pane() instanceof CreatePinFragment);
        type("5555");
        ok();
        type("5555");
        assertOk();
        assertTrue(Confirmations.verifyPin("5555"));
    }

    @Test
    public void aFingerprintUnlocksAndAnErrorFallsBackToThePin() {
        setPin("1234");
        fingerprintUsable(true);
        launch(true);
        assertTrue(pane() instanceof FingerprintFragment);
        // One failed match shows the not-recognized status while the prompt stays on the
        // fingerprint pane, and a later success ends the screen with RESULT_OK.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        idle();
        assertEquals(app.getString(R.string.fingerprint_not_recognized),
                ((TextView) controller.get().findViewById(R.id.txt_fp_status)).getText().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertOk();

        launch(true);
        // A lockout error gives up on the fingerprint and falls back to the check pane.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        idle();
        assertTrue(pane() instanceof CheckPinFragment);
    }
}
