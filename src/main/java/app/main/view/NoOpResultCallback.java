package app.main.view;

import tokens.TokenProvider;

/**
 * Do nothing for every result we don't care about.
 */
public final class NoOpResultCallback implements TokenProvider.ErrorCallback {

    /**
     * The only instance; the constructor is private, so every user shares this one.
     */
    public static final NoOpResultCallback INSTANCE = new NoOpResultCallback();

    private NoOpResultCallback() {
        // no-op
    }

    /**
     * A non-null result that is not an Integer makes the generic bridge method throw
     * ClassCastException.
     */
    @Override
    public final void onResult(Integer result, Exception error) {
        // results are expected to be Integers; nothing else is done with them
    }
}
