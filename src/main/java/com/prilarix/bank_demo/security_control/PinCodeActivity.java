/*
 * Hosts the PIN step in a single fragment container, where it creates a PIN, checks one or asks
 * for a fingerprint. It picks the first fragment from whether a PIN exists, the intent extras, the
 * auth mode and fingerprint availability. The fragments then replace one another through
 * showFragment. The back-action extra decides whether the toolbar navigation and the back key can
 * leave the screen.
 */
package com.prilarix.bank_demo.security_control;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.fingerprint.FingerprintFragment;
import com.prilarix.bank_demo.security_control.pin.check.CheckPinFragment;
import com.prilarix.bank_demo.security_control.pin.create.CreatePinFragment;

import app.activity.SecuritySettings;
import app.activity.TransactionActivity;
import app.auth.Confirmations;
import app.resource.settings.AuthSettings;

public class PinCodeActivity extends TransactionActivity {

	@BindView(R.id.toolbar_pin_code) public Toolbar mToolbar;

	public boolean backEnabled = true;

	public static final String EXTRA_BACK = "withBackAction";
	/**
	 * True checks the PIN (or fingerprint) for a gate; false sets or changes it.
	 */
	public static final String EXTRA_LOGIN_CHANGE = "loginChange";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_code);
		ButterKnife.bind(this);

		// A missing extra allows back. False removes the navigation icon and, through
		// onBackPressed, disables the back key as well.
		backEnabled = getIntent().getBooleanExtra(EXTRA_BACK, true);
		if (backEnabled) {
			mToolbar.setNavigationOnClickListener(this::onNavigationClicked);
		} else {
			mToolbar.setNavigationIcon(null);
		}

		// After recreation the fragment manager restores the current fragment, so a fresh one is
		// added only on first creation.
		if (savedInstanceState == null) {
			Fragment first;
			// isEmpty() is true when a PIN is set
			if (!Confirmations.isPinSet()) {
				first = new CreatePinFragment();
			} else if (getIntent().getBooleanExtra(EXTRA_LOGIN_CHANGE, true)
					&& AuthSettings.Mode.getAuthMode() != 1 && SecuritySettings.isFingerprintUsable(this)) {
				// Fingerprint is offered only for a check (loginChange true, the default), and
				// only when the auth mode is not 1 and the device can use it. A change request
				// always goes to the PIN check.
				first = new FingerprintFragment();
			} else {
				first = new CheckPinFragment();
			}
			// The first fragment is kept off the back stack, so back leaves the activity instead
			// of showing an empty container.
			showFragment(first, false);
		}
	}

	/**
	 * Uses no instance state, so callers create a throwaway instance just to build the intent.
	 */
	public Intent createIntent(Activity activity, boolean withBackAction, boolean loginChange) {
		return new Intent(activity, PinCodeActivity.class)
				.putExtra(EXTRA_BACK, withBackAction)
				.putExtra(EXTRA_LOGIN_CHANGE, loginChange);
	}

	public void showFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public void onNavigationClicked(View view) {
		onBackPressed();
	}

	/**
	 * Without a back action the screen stays until the PIN step ends; otherwise back leaves with
	 * RESULT_CANCELED, which closes a gated screen.
	 */
	@Override
	public void onBackPressed() {
		if (backEnabled) {
			super.onBackPressed();
		}
	}
}
