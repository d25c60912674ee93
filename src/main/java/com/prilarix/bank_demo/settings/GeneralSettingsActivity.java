/*
 * Settings screen behind the GatedActivity gate. It lists the settings_and_help rows through
 * SettingsRowAdapter, shows the installed version name and a masked support id, and offers a
 * developer-mode dialog after a tap sequence on the version label. Before each resume it fills
 * launchAllowed, requiresPin and pinLevel from AuthSession, Confirmations and SecuritySettings.
 * createGateIntent returns a PinCodeActivity intent only when a PIN is set. Row clicks and version
 * taps are wired by the ViewBinding class, which calls onDevUnlockerClicked.
 */
package com.prilarix.bank_demo.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.PinCodeActivity;

import app.activity.GatedActivity;
import app.activity.SecuritySettings;
import app.auth.AuthSession;
import app.auth.Confirmations;
import app.settings.SettingsRowAdapter;
import dialogs.DeveloperModeActiveDialog;
import dialogs.EnableDeveloperModeDialog;
import fragments.CardNumberFragment;

import java.util.Date;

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
    @BindArray( R.array.settings_and_help )
    public String[] mSettingsItemsArray;

    /**
     * Time of the last tap on the version label, in epoch milliseconds; starts at construction.
     */
    public long lastClickTime = new Date().getTime();
    /**
     * Taps counted in the current run of quick taps; reset on a gap over 3 s and after the seventh
     * tap.
     */
    public int clickCount = 0;

    public SettingsRowAdapter settingsAdapter;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // Assigned before super.onCreate, so anything GatedActivity does with gateMode during
        // creation already sees SETTINGS.
        gateMode = GateMode.SETTINGS;
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_general_settings );
        ButterKnife.bind( this );
        mToolbar.setNavigationOnClickListener( v -> onBackPressed() );

        // mSettingsItemsArray is filled by ButterKnife.bind above, so the adapter must be built
        // after it.
        settingsAdapter = new SettingsRowAdapter( this, mSettingsItemsArray );
        mListViewSettings.setAdapter( settingsAdapter );
        try {
            // versionName from the package manager; if the package lookup fails, the label keeps
            // its layout text.
            mTextViewVersion.setText( getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName );
        } catch ( PackageManager.NameNotFoundException e ) {
            // no version to show
        }
        // A new, unattached CardNumberFragment is created only to call appendMaskedNumber on the
        // support-id label.
        new CardNumberFragment().appendMaskedNumber( supportIdTextView );
    }

    @Override
    public void onResume() {
        // The gate reads these in super.onResume()
        launchAllowed = AuthSession.isInitialized();
        requiresPin = Confirmations.isPinSet();
        pinLevel = SecuritySettings.getPinLevel();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so the slide-out-left animation
        // replaces the default exit.
        finish();
        overridePendingTransition( R.anim.null_anim, R.anim.slide_out_left );
    }

    /**
     * Seven taps on the version label, each within 3 s of the previous one, offer developer mode.
     */
    public void onDevUnlockerClicked( View view ) {
        long now = new Date().getTime();
        // A gap over 3000 ms drops the earlier run before this tap is counted. For example, with
        // six taps 1 s apart and then a seventh 4 s later, the seventh counts as 1, not 7.
        if ( now - lastClickTime > 3000 ) {
            clickCount = 0;
        }
        lastClickTime = now;
        // Pre-increment: the seventh counted tap gives 7. The count returns to 0 so an eighth tap
        // starts a new run instead of reaching 8.
        if ( ++clickCount == 7 ) {
            clickCount = 0;
            // Confirming the dialog runs onEnableDeveloperModeConfirmed, which shows
            // DeveloperModeActiveDialog and does nothing else.
            new EnableDeveloperModeDialog( this ).setPositiveButton( R.string.action_ok, this::onEnableDeveloperModeConfirmed ).show();
        }
    }

    public void onEnableDeveloperModeConfirmed( DialogInterface dialog, int which ) {
        new DeveloperModeActiveDialog( this ).show();
    }

    /**
     * Overrides the GatedActivity hook that takes requiresPin and a GateMode.
     * Without a PIN there is nothing to check.
     */
    @Override
    public Intent createGateIntent( boolean requiresPin, GateMode gateMode ) {
        // A null intent means no gate screen is opened.
        return requiresPin ? new PinCodeActivity().createIntent( this, true, true ) : null;
    }
}
