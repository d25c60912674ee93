package app.webview;

import com.prilarix.bank_demo.interaction.InteractionActivity;

import app.network.StatusViews;

import http.PendingRequest;
import http.RequestCallback;

import java.io.IOException;

/**
 * When a request fails, switches the activity's status area to its first state.
 */
public class InteractionFailureHandler
        implements RequestCallback {

    public final InteractionActivity activity;

    public InteractionFailureHandler(InteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(PendingRequest request, IOException exception) {
        exception.getMessage();
        // View changes must run on the UI thread, so they are posted there.
        activity.runOnUiThread(() -> {
            StatusViews views = InteractionActivity.getStatusViews(activity);
            views.showFirstState();
        });
    }

}
