/*
 * Builds a four-row, three-column keypad from a twelve-character layout string and feeds taps into
 * an attached PinView. A digit key appends to the PinView and the backspace key removes its last
 * digit. The listener hears about a tap only when the PinView actually changed: onPinCompleted
 * once it is full, otherwise onPinChanged. Both setPinView and setListener must have been called
 * before any key is tapped.
 */
package com.prilarix.ui.keypad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prilarix.ui.pin.PinView;

import app.core.widget.keypad.KeypadListener;

/**
 * Digit keys 1-9 and 0 with a backspace key, typing into an attached PinView.
 */
public class Keypad extends LinearLayout {
    /**
     * Read three characters per row: a space leaves an empty cell and '<' is backspace, so the
     * bottom row is blank, 0, backspace.
     */
    private static final String KEYS = "123456789 0<";

    private PinView mPinView;
    private KeypadListener mListener;

    public Keypad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                // For example, row 3, col 1 gives index 10, the '0' key.
                final char key = KEYS.charAt(row * 3 + col);
                View view;
                if (key == ' ') {
                    // a Space, unlike a plain View, does not fill the height a wrap_content row offers
                    view = new Space(context);
                } else {
                    Button button = new Button(context);
                    button.setText(key == '<' ? "\u232B" : String.valueOf(key));
                    button.setOnClickListener(v -> onKey(key));
                    view = button;
                }
                // Zero width with weight 1 splits each row into three equal columns.
                line.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPinView(PinView pinView) {
        mPinView = pinView;
    }

    public void setListener(KeypadListener listener) {
        mListener = listener;
    }

    private void onKey(char key) {
        // key - '0' turns a digit character into its value, for example '7' into 7.
        boolean changed = key == '<' ? mPinView.removeLast() : mPinView.add(key - '0');
        if (changed) {
            if (mPinView.isComplete()) {
                mListener.onPinCompleted();
            } else {
                mListener.onPinChanged();
            }
        }
    }
}
