package app.core.widget.keypad;

/**
 * Told by the Keypad after each key that changed its PinView.
 */
public interface KeypadListener {
    /**
     * The PIN has reached its full length.
     */
    void onPinCompleted();

    /**
     * The PIN was edited and is shorter than its full length.
     */
    void onPinChanged();
}
