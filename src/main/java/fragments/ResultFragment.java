/*
 * Closes the host activity with RESULT_OK, then applies a slide-out-left exit animation after
 * finish().
 */
package fragments;

import android.app.Activity;

import com.prilarix.android.procountor.R;

public class ResultFragment extends CardNumberFragment {
  public void finishWithResult() {
    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
    getActivity().overridePendingTransition(R.anim.null_anim, R.anim.slide_out_left);
  }
}
