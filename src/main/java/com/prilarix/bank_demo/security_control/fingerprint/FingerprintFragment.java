package com.prilarix.bank_demo.security_control.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.prilarix.android.procountor.R;

import fragments.ResultFragment;

public class FingerprintFragment extends ResultFragment {

    static {
        // All three overrides are native, so the library must load before the fragment's first
        // callback.
        System.loadLibrary("mfjava");
    }

    @BindView(R.id.status_icon) public ImageView fpStatusIcon;

    public View rootView;

    @Override
    public native View I(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState);

    @Override
    public native void Q();

    @Override
    public native void R();

}
