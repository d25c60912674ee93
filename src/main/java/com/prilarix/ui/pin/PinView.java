package com.prilarix.ui.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Masked display of a PIN of fixed length: a filled dot per digit entered, a hollow one per digit
 * still missing.
 */
public class PinView extends TextView {
    public static final int LENGTH = 4;

    private final StringBuilder mPin = new StringBuilder();

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        render();
    }

    public String getPin() {
        return mPin.toString();
    }

    public boolean isComplete() {
        return mPin.length() == LENGTH;
    }

    /**
     * @return false when the PIN is already full
     */
    public boolean add(int digit) {
        if (isComplete()) {
            return false;
        }
        mPin.append(digit);
        render();
        return true;
    }

    /**
     * @return false when there was nothing to remove
     */
    public boolean removeLast() {
        if (mPin.length() == 0) {
            return false;
        }
        mPin.setLength(mPin.length() - 1);
        render();
        return true;
    }

    public void clear() {
        mPin.setLength(0);
        render();
    }

    private void render() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            dots.append(i < mPin.length() ? '\u25CF' : '\u25CB').append(i < LENGTH - 1 ? " " : "");
        }
        setText(dots);
    }
}
