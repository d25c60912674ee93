package com.prilarix.bank_demo.security_control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.prilarix.android.procountor.R;

import app.activity.TransactionActivity;

public class PinCodeActivity extends TransactionActivity {

	static {
		// This library holds every native method of this class, including onCreate, onResume and
		// onBackPressed.
		System.loadLibrary("mfjava");
	}

	@BindView(R.id.toolbar_pin_code) public Toolbar mToolbar;

	public boolean backEnabled = true;

	@Override
	public native void onCreate(Bundle savedInstanceState);
	public native Intent M(Activity activity, boolean withBackAction, boolean loginChange);

	@Override
	public native void onResume();

	public native void L(View view);

	@Override
	public native void onBackPressed();
}
