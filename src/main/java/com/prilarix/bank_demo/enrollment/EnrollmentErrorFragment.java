/*
 * Shows the pane EnrollmentActivity puts up when enrollment ends in an error. Its try-again button
 * posts a Placeholder event, which EnrollmentActivity.onRetryClicked receives to show the
 * connecting pane and begin enrollment again.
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

import holders.Placeholder;

import org.greenrobot.eventbus.EventBus;

/**
 * The view is built in onCreateView; textViewSupportId is filled in by the matching ViewBinding.
 */
public class EnrollmentErrorFragment extends CardNumberFragment {

    @BindView(R.id.textview_support_id)
    public TextView textViewSupportId;

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_enrollment_error, container, false);
        ButterKnife.bind(this, rootView);
        // Runs after binding, so textViewSupportId is already assigned here.
        appendMaskedNumber(textViewSupportId);
        return rootView;
    }

    /**
     * Called from the click listener set in EnrollmentErrorFragment_ViewBinding.
     */
    public void onTryAgainButtonClicked() {
        EventBus.getDefault().post(new Placeholder());
    }
}
