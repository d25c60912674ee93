package app.auth.pin;

import static org.junit.Assert.assertEquals;

import app.auth.AuthSession;

import com.prilarix.sdk.mpnd;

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
        new AuthStatePresenter(view).onPinEntered("1234");
        assertEquals("unavailable unavailable ", shown.toString());
    }

    @Test
    public void wrongPinsCountDownToLockoutAndTheRightOneResets() {
        long h = mpnd.getInstance().handle;
        mpnd.x01(h, "1234");
        AuthStatePresenter presenter = new AuthStatePresenter(view);
        presenter.onPinEntered("0000");
        presenter.onPinEntered("1234");
        presenter.onPinEntered("1111");
        presenter.onPinEntered("2222");
        presenter.onPinEntered("3333");
        assertEquals("prompt error:2 ok error:2 error:1 lockout ", shown.toString());
        // locked: even the right PIN fails, and the enrolment is marked locked
        presenter.onPinEntered("1234");
        assertEquals(0, mpnd.xe7(h));
        assertEquals(5, AuthSession.getCode());
        // a new PIN gives back all tries
        mpnd.x01(h, "5678");
        assertEquals(3, mpnd.xe7(h));
    }
}
