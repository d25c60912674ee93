/*
 * Switches one text view, two icons and a progress bar between three states: loading, failure and
 * success. Every state sets the visibility of all four views, so the result does not depend on the
 * previous state. successText and failureText start null and are meant to be set by the caller
 * before the matching show call.
 */
package app.network;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StatusViews {

    /**
     * The text shown by showSuccess. It is not set by the constructor.
     */
    public String successText;

    /**
     * The text shown by showFailure. It is not set by the constructor.
     */
    public String failureText;

    public TextView textView;

    public ImageView failureIcon;

    public ImageView successIcon;

    public ProgressBar progressBar;

    public StatusViews(TextView textView, ImageView failureIcon, ImageView successIcon, ProgressBar progressBar) {
        this.textView = textView;
        this.failureIcon = failureIcon;
        this.successIcon = successIcon;
        this.progressBar = progressBar;
    }

    /**
     * The failure state pairs failureText with failureIcon; the success state pairs successText
     * with successIcon.
     */
    public void showFailure() {
        textView.setText(failureText);
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        failureIcon.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.GONE);
    }

    public void showSuccess() {
        textView.setText(successText);
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        failureIcon.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Loading hides the text and both icons but leaves the text content as it was, so the old
     * message returns if the view is shown again without a new setText.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        failureIcon.setVisibility(View.GONE);
        successIcon.setVisibility(View.GONE);
    }

}
