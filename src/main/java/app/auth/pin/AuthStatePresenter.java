/*
 * Drives a PIN prompt view from the Confirmations PIN state. It shows the prompt only when a PIN
 * is set. After each entry it reports success, shows the remaining tries, or shows a lockout once
 * none remain.
 */
package app.auth.pin;

import app.auth.Confirmations;

public class AuthStatePresenter {

    public AuthView view;

    public AuthStatePresenter(AuthView view) {
        this.view = view;

        if (!Confirmations.isPinSet()) {
            this.view.showUnavailable();
        } else {
            this.view.showPrompt();
        }
    }

    /**
     * @param enteredPin pin entered by user
     */
    public void onPinEntered(String enteredPin) {
        if (!Confirmations.isPinSet()) {
            view.showUnavailable();
        } else {
            boolean result = Confirmations.verifyPin(enteredPin);
            if (result) {
                view.onAuthenticated();
            } else {
                if (!result && Confirmations.getTriesLeft() != 0) {
                    // The count is passed as decimal text, so 2 tries left becomes "2".
                    view.showError(Confirmations.getTriesLeft() + "");
                } else if (!result && Confirmations.getTriesLeft() == 0) {
                    view.showLockout();
                }
            }
        }
    }
}
