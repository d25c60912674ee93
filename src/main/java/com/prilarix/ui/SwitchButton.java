/*
 * A Switch that reports each checked change to an OnSwitchListener, passing the SwitchButton
 * itself as the view.
 */
package com.prilarix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch whose listener is given the SwitchButton itself.
 */
public class SwitchButton extends Switch {
    public interface OnSwitchListener {
        void onSwitched(SwitchButton view, boolean isOn);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final OnSwitchListener listener) {
        // Replaces any earlier listener; inside the lambda, this is the SwitchButton, not the
        // CompoundButton argument.
        setOnCheckedChangeListener((button, isOn) -> listener.onSwitched(this, isOn));
    }
}
