package com.prilarix.bank_demo.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindArray;
import butterknife.BindView;

import com.prilarix.android.procountor.R;

import app.activity.GatedActivity;
import app.settings.SettingsRowAdapter;

import java.util.Date;

/**
 * Settings screen. Its list clicks and version-label clicks are wired in
 * GeneralSettingsActivity_ViewBinding.
 */
public class GeneralSettingsActivity extends GatedActivity {
    public static final String TAG = GeneralSettingsActivity.class.getSimpleName();

    @BindView( R.id.listview_settings )
    public ListView mListViewSettings;
    @BindView( R.id.Version )
    public TextView mTextViewVersion;
    @BindView( R.id.toolbar_settings )
    public Toolbar mToolbar;
    @BindView( R.id.supportId )
    public TextView supportIdTextView;
    /**
     * A resource array rather than a view, so the binding reads it from the source view's
     * resources.
     */
    @BindArray( R.array.settings_and_help )
    public String[] mSettingsItemsArray;

    /**
     * Captured once, at construction, in epoch milliseconds.
     */
    public long startTime = new Date().getTime();
    /**
     * Starts at zero for each new instance.
     */
    public int clickCount = 0;

    public SettingsRowAdapter settingsManager;

    // The method bodies are provided by the native library.
    static {
        System.loadLibrary("mfjava");
    }

    @Override
    public native void onCreate( Bundle savedInstanceState );

    @Override
    public native void onResume();

    @Override
    public native void onBackPressed();

    public native void N( View view );

    public native void M( DialogInterface dialog, int which );

    /**
     * Overrides the GatedActivity hook that takes a lock flag and a GateMode.
     */
    @Override
    public native Intent L( boolean lockApp, GateMode purpose );
}
