package com.prilarix.bank_demo.settings.pin;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindView;

import com.prilarix.android.procountor.R;
import com.prilarix.ui.SwitchButton;

import app.activity.TransactionActivity;
import app.settings.SettingsRowAdapter;

/**
 * Settings screen with two switch rows. Each row has an enabled and a disabled SwitchButton and
 * its own description text. Method bodies live in the native "mfjava" library.
 */
public class PinAndFpActivity extends TransactionActivity {

    /**
     * The binding class also fills these from the same color resources.
     */
    @BindColor(R.color.dark_blue) public int darkBlueColor;
    @BindColor(R.color.color_disabled_text_button) public int disabledColor;

    @BindView(R.id.switch_button_enabled) public SwitchButton switchButtonEnabled;
    @BindView(R.id.switch_button_disabled) public SwitchButton switchButtonDisabled;
    @BindView(R.id.switch2_button_enabled) public SwitchButton switchButtonEnabled2;
    @BindView(R.id.switch2_button_disabled) public SwitchButton switchButtonDisabled2;

    @BindView(R.id.switch1_description) public TextView switch1Description;
    @BindView(R.id.switch2_description) public TextView switch2Description;

    @BindView(R.id.listview_settings) public ListView listView;
    @BindView(R.id.toolbar_offline_passcode) public Toolbar mToolbar;

    public SettingsRowAdapter pinSettings;

    public String[] pendingArgs;

    static {
        // Implementations of the native methods live in this library.
        System.loadLibrary("mfjava");
    }

    public PinAndFpActivity() {
        // The one-slot array is created here, so it is non-null before onCreate runs.
        pendingArgs = new String[1];
    }

    @Override
    public native void onBackPressed();

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onResume();

    public native void P(View view);

    public native void N(SwitchButton view, boolean isOn);

    public native void O(SwitchButton view, boolean isOn);

}
