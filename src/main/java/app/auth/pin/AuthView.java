/*
 * States that AuthStatePresenter shows: unavailable, prompt, error with tries remaining, lockout
 * and authenticated.
 */
package app.auth.pin;

public interface AuthView {
    void showUnavailable();

    void showPrompt();

    void showError(String triesRemaining);

    void showLockout();

    void onAuthenticated();
}
