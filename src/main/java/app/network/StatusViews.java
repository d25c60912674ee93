package app.network;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Switches one status area between two text-and-icon states and a loading spinner.
 */
public class StatusViews {

    public String primaryText;

    public String secondaryText;

    public TextView textView;

    public ImageView firstIcon;

    public ImageView secondIcon;

    public ProgressBar progressBar;

    public StatusViews(TextView textView, ImageView firstIcon, ImageView secondIcon, ProgressBar progressBar) {
        this.textView = textView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.progressBar = progressBar;
    }

    /**
     * The first state pairs secondaryText with firstIcon; the second pairs primaryText with
     * secondIcon.
     */
    public void showFirstState() {
        textView.setText(secondaryText);
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        firstIcon.setVisibility(View.VISIBLE);
        secondIcon.setVisibility(View.GONE);
    }

    public void showSecondState() {
        textView.setText(primaryText);
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Hides everything except the progress bar; the text itself is left unchanged.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
    }

}
