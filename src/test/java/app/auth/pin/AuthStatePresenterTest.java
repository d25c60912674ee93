/*
 * Checks what AuthStatePresenter shows on an AuthView when no PIN is set; the view records each
 * call as a word in shown.
 */
package app.auth.pin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthStatePresenterTest {
    final StringBuilder shown = new StringBuilder();

    final AuthView view = new AuthView() {
        public void showUnavailable() { shown.append("unavailable "); }
        public void showPrompt() { shown.append("prompt "); }
        public void showError(String triesRemaining) { shown.append("error:").append(triesRemaining).append(' '); }
        public void showLockout() { shown.append("lockout "); }
        public void onAuthenticated() { shown.append("ok "); }
    };

    @Test
    public void noPinSetMakesEntryUnavailable() {
        // Construction plus one entered PIN must yield exactly two unavailable calls and nothing
        // else, with no error, lockout or success.
        new AuthStatePresenter(view).onPinEntered("1234");
        assertEquals("unavailable unavailable ", shown.toString());
    }
}
