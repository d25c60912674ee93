/*
 * Robolectric tests of the transaction confirmation screens against the in-memory AuthServer. Each
 * test queues a transaction with one confirmation_policy through fetch and opens or waits for the
 * matching screen. It then acts on that screen and uses assertClosed to check the status, method
 * and signature the server recorded, plus the screen's result code. setUp clears the static state
 * of TransactionManager and Interactions, and tearDown pauses every screen built through open
 * before the server stops.
 */
package com.prilarix.bank_demo.transaction_confirm;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.auth.Interactions;
import app.auth.TestDevice;
import app.auth.TransactionManager;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.main.MainActivity;
import com.prilarix.sdk.mpnd;
import com.prilarix.ui.keypad.Keypad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadow.api.Shadow;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationScreensTest {
    Application app;
    AuthServer server;
    /**
     * Filled by open; tearDown pauses each controller in it.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // These are static and keep whatever an earlier test left behind, so transactions,
        // completed ids, processed entries and queued updates are emptied before this device
        // enrols.
        TransactionManager manager = TransactionManager.instance;
        manager.transactions = Collections.emptyList();
        manager.completedIds.clear();
        manager.processedTransactions.clear();
        manager.pendingUpdates.clear();
        Interactions.pendingRequests.clear();
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(app);
        TestDevice.enrol(app);
    }

    @After
    public void tearDown() {
        // off the event bus, which outlives the test
        for (ActivityController<?> controller : opened) {
            controller.pause();
        }
        server.stop();
    }

    /** Queues a transaction of the given policy at the server and lets the app fetch it. */
    String fetch(String policy, JSONObject fields) throws Exception {
        // The server merges fields over its default transaction, so this policy replaces the
        // default prilarix_tap and any other key, such as expires_at, overrides its default.
        String id = server.addTransaction(null, fields.put("confirmation_policy", new JSONArray().put(policy)));
        Interactions.syncIfReady();
        // The server lists only this client's pending transactions, so after the cleared setUp
        // exactly one request should become available.
        await(() -> Interactions.getAvailableRequests().length == 1);
        return id;
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits for the server's answer, then for the screen to close after showing it. */
    void assertClosed(Activity screen, String id, String status, String method, int result) {
        // The server keeps status at pending until an update_transaction is confirmed, denied,
        // expired or rejected, so this waits for the app's answer.
        await(() -> !"pending".equals(server.transaction(id).status));
        AuthServer.Tx tx = server.transaction(id);
        assertEquals(status, tx.status);
        assertEquals(method, tx.method);
        // signatureValid holds only if the signature verifies over SHA-256 of signature_source,
        // and that source names this transaction and carries the same allow value.
        assertTrue(tx.signatureValid);
        await(() -> {
            // Each poll advances the main looper by 500 ms, so a delayed close that the screen
            // posted after showing the outcome gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return screen.isFinishing();
        });
        assertEquals(result, shadowOf(screen).getResultCode());
    }

    /** The sync's event makes the resumed screen open the confirmation for the policy. */
    static Intent launched(Activity parent, Class<?> screen) {
        // peek leaves the intent queued, so the next line can take it.
        await(() -> shadowOf(parent).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void type(Keypad keypad, String pin) {
        for (char digit : pin.toCharArray()) {
            // Places the digit in a grid of 3 keys per row: '1' gives index 0 (row 0, key 0), '9'
            // gives 8 (row 2, key 2), and '0' gives 10 (row 3, key 1), since the space fills the
            // slot before it.
            int key = "123456789 0".indexOf(digit);
            ((ViewGroup) keypad.getChildAt(key / 3)).getChildAt(key % 3).performClick();
        }
    }

    @Test
    public void tapConfirmsAndShowsTheTransaction() throws Exception {
        String id = fetch("prilarix_tap", new JSONObject());
        TapConfirmationActivity screen = open(TapConfirmationActivity.class, null);
        // This is the header the server sets on every transaction unless fields override it.
        assertEquals("Payment to Demo Shop", screen.mTextViewActionName.getText().toString());
        screen.mConfirmButton.performClick();
        assertClosed(screen, id, "confirmed", "prilarix_tap", Activity.RESULT_OK);
        assertEquals(app.getString(R.string.transaction_confirmed), screen.mTextViewStatus.getText().toString());
    }

    @Test
    public void ofSeveralNewTransactionsTheFirstIsConfirmedNotTheLastDoneOne() throws Exception {
        String done = fetch("prilarix_tap", new JSONObject());
        TapConfirmationActivity last = open(TapConfirmationActivity.class, null);
        last.mConfirmButton.performClick();
        assertClosed(last, done, "confirmed", "prilarix_tap", Activity.RESULT_OK);
        // Waits until the manager is idle, so the first answer is fully processed before two new
        // transactions arrive.
        await(() -> !TransactionManager.instance.refreshing && TransactionManager.instance.pendingRequest == null);
        String first = server.addTransaction(null, new JSONObject());
        server.addTransaction(null, new JSONObject());
        Interactions.syncIfReady();
        await(() -> Interactions.getAvailableRequests().length == 2);
        // A new screen must take the first of the two new requests, not the one already done, so
        // the server's first transaction becomes confirmed.
        open(TapConfirmationActivity.class, null).mConfirmButton.performClick();
        await(() -> "confirmed".equals(server.transaction(first).status));
    }

    @Test
    public void rightSwipeConfirms() throws Exception {
        String id = fetch("prilarix_swipe", new JSONObject());
        SwipeConfirmationActivity screen = open(SwipeConfirmationActivity.class, null);
        long t = SystemClock.uptimeMillis();
        View swipe = screen.mTextViewSwipe;
        // A drag from x 10 to x 200 over 100 ms, with y moving by only 4, is what the test expects
        // to count as a right swipe.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 12, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 14, 0));
        assertClosed(screen, id, "confirmed", "prilarix_swipe", Activity.RESULT_OK);
    }

    @Test
    public void wrongPinShowsTheTriesLeftAndTheRightOneConfirms() throws Exception {
        // The PIN is written straight into the vault, so the "0000" typed below is wrong.
        mpnd.setPin(mpnd.getInstance().handle, "1234");
        String id = fetch("prilarix_pin", new JSONObject());
        PinCodeConfirmationActivity screen = open(PinCodeConfirmationActivity.class, null);
        type(screen.mKeypad, "0000");
        screen.mConfirmButton.performClick();
        // After one wrong PIN the message must report 2 tries left, and the server's status stays
        // pending, so no answer was sent.
        assertEquals(app.getString(R.string.wrong_pin, 2), screen.mTextViewPinError.getText().toString());
        assertEquals(View.VISIBLE, screen.mTextViewPinError.getVisibility());
        assertEquals("pending", server.transaction(id).status);

        // Runs what the wrong attempt posted to the main looper before the next entry.
        shadowOf(Looper.getMainLooper()).idle();
        type(screen.mKeypad, "1234");
        screen.mConfirmButton.performClick();
        assertClosed(screen, id, "confirmed", "prilarix_pin", Activity.RESULT_OK);
    }

    /**
     * The test first makes the shadow BiometricManager report that it can authenticate. This lets
     * the fingerprint screen start a prompt, which authenticateCurrentSessionSuccessfully then
     * completes.
     */
    @Test
    public void fingerprintConfirms() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        String id = fetch("prilarix_fp", new JSONObject());
        FingerPrintConfirmationActivity screen = open(FingerPrintConfirmationActivity.class, null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertClosed(screen, id, "confirmed", "prilarix_fp", Activity.RESULT_OK);
    }

    @Test
    public void faceOnlyDenies() throws Exception {
        String id = fetch("prilarix_face", new JSONObject());
        FaceConfirmationActivity screen = open(FaceConfirmationActivity.class, null);
        // The test expects the error holder to show on opening and cancel to send a denial, signed
        // with the face method.
        assertEquals(View.VISIBLE, screen.mErrorHolder.getVisibility());
        screen.findViewById(R.id.tap_button_cancel).performClick();
        assertClosed(screen, id, "denied", "prilarix_face", Activity.RESULT_OK);
        assertEquals(View.VISIBLE, screen.mImageViewCancel.getVisibility());
    }

    @Test
    public void expiredTransactionEndsInTheFailureDialog() throws Exception {
        // MainActivity is opened before the fetch, so the sync's event reaches it while resumed.
        // It then starts the confirmation itself, and launched returns that intent.
        MainActivity main = open(MainActivity.class, null);
        // A past expires_at passes the server's signature check but fails its expiry check. The
        // status becomes expired, and the screen ends with RESULT_CANCELED.
        String id = fetch("prilarix_tap", new JSONObject().put("expires_at", "2020-01-01T00:00:00.000Z"));
        Intent intent = launched(main, TapConfirmationActivity.class);
        TapConfirmationActivity screen = open(TapConfirmationActivity.class, intent);
        screen.mConfirmButton.performClick();
        assertClosed(screen, id, "expired", "prilarix_tap", Activity.RESULT_CANCELED);
        assertEquals(app.getString(R.string.transaction_expired), screen.mTextViewStatus.getText().toString());

        // Handing the cancelled result back to MainActivity must show the transaction failure
        // dialog.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dlg_transaction_fail_msg), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void pinOrOsBiometricsOpensTheFingerprintScreen() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // This policy must lead to the fingerprint screen rather than the PIN screen.
        fetch("prilarix_pin_or_osbio", new JSONObject());
        launched(main, FingerPrintConfirmationActivity.class);
    }
}
