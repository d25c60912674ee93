package com.prilarix.bank_demo.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import fragments.CardNumberFragment;

/**
 * The view is built in native I; supportId is filled in by ConnectingFragment_ViewBinding.
 */
public class ConnectingFragment extends CardNumberFragment {

    @BindView
    public TextView supportId;

    public View rootView;

    static {
        System.loadLibrary("mfjava");
    }

    @Override
    public native View I(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
