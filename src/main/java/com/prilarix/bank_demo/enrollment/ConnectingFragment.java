/*
 * Shows the connecting pane that EnrollmentActivity puts up while enrollment runs: it inflates its
 * layout and passes the bound support text view to the inherited appendMaskedNumber.
 */
package com.prilarix.bank_demo.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;

import fragments.CardNumberFragment;

/**
 * The view is built in onCreateView; supportId is filled in by ConnectingFragment_ViewBinding.
 */
public class ConnectingFragment extends CardNumberFragment {

    @BindView(R.id.supportId)
    public TextView supportId;

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connecting, container, false);
        // Binding must come before the next call, because supportId stays null until the view
        // binding assigns it.
        ButterKnife.bind(this, rootView);
        appendMaskedNumber(supportId);
        return rootView;
    }
}
