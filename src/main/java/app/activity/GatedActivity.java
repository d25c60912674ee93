/*
 * Gates a screen behind a PIN screen. onResume reads gateMode, pinVerified, pinLevel and
 * requiresPin to decide whether to ask the subclass for a gate intent through createGateIntent. It
 * launches that intent with request code 536 only when launchAllowed is true. onActivityResult for
 * that code marks the screen verified on success and finishes it otherwise. onPause clears
 * pinVerified unless this activity's own startActivity set startingActivity, so any other pause
 * forces a new check on the next resume. Subclasses must set pinLevel, requiresPin and
 * launchAllowed before super.onResume runs, because onResume reads them.
 */
package app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import state.Flags;

public abstract class GatedActivity extends TransactionActivity {
    /**
     * Picks which condition in onResume opens the gate; NONE matches none of them, so no gate is
     * ever launched in that mode.
     */
    public GateMode gateMode = GateMode.DEFAULT;

    public int pinLevel;
    public boolean pinVerified = false;
    public boolean requiresPin;
    /**
     * Set by startActivity and cleared on the next onResume; while it is true, onPause keeps
     * pinVerified.
     */
    public boolean startingActivity = false;
    /**
     * When false, onResume may still build the gate intent but does not start it.
     */
    public boolean launchAllowed;

    public enum GateMode {
        DEFAULT,
        SETTINGS,
        IF_PIN_NOT_SET,
        NONE
    }

    /**
     * Read only in onCreate, so it must be set before super.onCreate runs; changing it later
     * leaves the window flags as they were.
     */
    public boolean secureWindow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (secureWindow) {
            // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        startingActivity = true;

        super.startActivity(intent);
    }

    abstract public Intent createGateIntent(final boolean requiresPin, final GateMode mode);

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // 536 is the request code onResume uses to start the gate, so only the gate's result is
        // handled here.
        if ( 536 == requestCode )
        {
            if ( RESULT_OK == resultCode )
            {
                pinVerified = true;
                // SETTINGS and IF_PIN_NOT_SET gates leave Flags.enabled unchanged.
                if(gateMode != GateMode.SETTINGS && gateMode != GateMode.IF_PIN_NOT_SET) {
                    Flags.enabled = false;
                }
            }
            else
            {
                // Reset flag
                pinVerified = false;
                // A cancelled or failed gate closes the gated screen instead of leaving it open
                // unverified.
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(startingActivity) {
            startingActivity = false;
        }

        Intent pinActivityIntent = null;
        // SETTINGS gates until verified; DEFAULT gates only when pinLevel is 1 or 2;
        // IF_PIN_NOT_SET gates whenever requiresPin is false, even after verification.
        if ( false == pinVerified && gateMode == GateMode.SETTINGS )
            pinActivityIntent = createGateIntent(requiresPin, gateMode);
        else if ( false == pinVerified && gateMode == GateMode.DEFAULT && ( pinLevel == 1 || pinLevel == 2 ) )
            pinActivityIntent = createGateIntent( requiresPin, gateMode);
        else if ( gateMode == GateMode.IF_PIN_NOT_SET && !requiresPin )
            pinActivityIntent = createGateIntent(requiresPin, gateMode);
        if(pinActivityIntent != null && launchAllowed)
        {
            startActivityForResult( pinActivityIntent, 536 );
            applyTransition();
        }
    }

    @Override
    public void onPause() {
        // Launching the gate goes through startActivityForResult, not the startActivity override,
        // so that pause clears pinVerified; a RESULT_OK then sets it again in onActivityResult,
        // which Android calls before the next onResume.
        if(!startingActivity) {
            pinVerified = false;
        }

        super.onPause();
    }
}
