/*
 * Base for confirmation screens that use the PIN gate and the shared interaction request list.
 * onCreate picks the gate mode from the PIN level and adds the screen to Interactions.listeners.
 * onResume fills the gate inputs before super.onResume and then chooses activeRequest.
 * activeRequest is static, so all instances share it as the request the current screen acts on.
 * finishWithSuccess, the empty-list exits in onResume and onStarted, and onDestroy each remove the
 * screen from the listener list.
 */
package app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.prilarix.bank_demo.security_control.PinCodeActivity;

import app.auth.Confirmations;
import app.auth.InteractionListener;
import app.auth.Interactions;
import app.auth.AuthSession;
import app.auth.TransactionInfo;

public abstract class SecureActivity extends GatedActivity implements InteractionListener {
    /**
     * Checked in onStarted: once it is true, an emptied request list no longer cancels the screen.
     */
    public boolean confirmed = false;
    public static TransactionInfo activeRequest;

    /**
     * The RESULT_OK set here reaches TransactionActivity under request code 49376 when
     * launchConfirmation started this screen, and it shows no failure dialog there.
     */
    public void finishWithSuccess() {
        Interactions.listeners.remove(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // At PIN level 2 the default PIN gate applies; otherwise no gate is shown.
        gateMode = SecuritySettings.getPinLevel() == 2 ? GateMode.DEFAULT : GateMode.NONE;

        super.onCreate(savedInstanceState);
        Interactions.listeners.add(this);
    }

    @Override
    public Intent createGateIntent(boolean requiresPin, GateMode gateMode) {
        // Ignores both arguments; the gate here is always the PIN code screen.
        return new PinCodeActivity().createIntent(this,false, true);
    }

    @Override
    public void onResume() {
        // All three values must be set before super.onResume, because GatedActivity.onResume
        // decides the gate from them; with no initialized session the gate is never started.
        launchAllowed = AuthSession.isInitialized();
        requiresPin = Confirmations.isPinSet();
        pinLevel = SecuritySettings.getPinLevel();

        super.onResume();

        // An empty request list leaves nothing to confirm, so the screen cancels itself; the
        // caller's 49376 handler then shows the failure dialog.
        if(Interactions.getAvailableRequests().length <= 0) {
            Interactions.listeners.remove(this);
            setResult(RESULT_CANCELED);
            finish();
        } else if(Interactions.getAvailableRequests().length > 1) { // selection is only when there is more
            activeRequest = null;
            for(int i = 0; i < Interactions.getAvailableRequests().length; i++) {
                TransactionInfo request = Interactions.getAvailableRequests()[i];
                // A null selectedKey matches no request, because equals(null) returns false, so
                // the loop falls through and the first request is used.
                if(request.getId().equals( selectedKey )) {
                    activeRequest = request;
                    break;
                }
            }

            if(activeRequest == null)
                activeRequest = Interactions.getAvailableRequests()[0];
        } else {
            activeRequest = Interactions.getAvailableRequests()[0];
        }
    }

    @Override
    public void onDestroy() {
        // A screen the gate closed, or that the system destroyed, stops listening too.
        Interactions.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onStarted() {
        // Unlike the check in onResume, an empty list cancels here only while the screen has not
        // confirmed.
        if(Interactions.getAvailableRequests().length == 0 && !confirmed) {
            Interactions.listeners.remove(this);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onBackPressed() {

    }
}
