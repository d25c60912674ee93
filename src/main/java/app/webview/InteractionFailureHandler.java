/*
 * An OkHttp callback for the interaction screen. On a failed call it switches the screen's status
 * views to the failure state.
 */
package app.webview;

import com.prilarix.bank_demo.interaction.InteractionActivity;

import app.network.StatusViews;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class InteractionFailureHandler
        implements Callback {

    public final InteractionActivity activity;

    public InteractionFailureHandler(InteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call request, IOException exception) {
        // OkHttp calls this off the main thread, so the view change is posted to the UI thread.
        activity.runOnUiThread(() -> {
            StatusViews views = InteractionActivity.getStatusViews(activity);
            views.showFailure();
        });
    }

    // Any answer means the API is reachable; nothing is shown.
    @Override
    public void onResponse(Call request, Response response) {
        // Closing the response releases its connection back to OkHttp.
        response.close();
    }

}
