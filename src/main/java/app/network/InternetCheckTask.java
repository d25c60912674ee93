package app.network;

import android.os.AsyncTask;

import app.auth.Endpoint;
import app.auth.SdkStorage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;

/**
 * Probes reachability on a background thread and reports the result on the UI thread through the
 * callback.
 */
public class InternetCheckTask
        extends AsyncTask<Void, Void, Boolean> {

    public InternetCheckCallback listener;

    public InternetCheckTask(InternetCheckCallback listener) {
        this.listener = listener;
        // Runs from the constructor, so each new instance starts one probe. An AsyncTask can
        // execute only once.
        execute();
    }

    // Probes the service host and port of the endpoint setting.
    @Override
    public Boolean doInBackground(Void... params) {
        List<Endpoint> endpoints = SdkStorage.getStore().readEndpoints();
        // With no endpoint set there is nothing to probe, so the connection counts as up, as it
        // does before the first probe.
        if (endpoints.isEmpty()) {
            return true;
        }
        try {
            URL url = new URL(endpoints.get(0).url);
            Socket socket = new Socket();
            // The attempt waits at most 1500 ms.
            socket.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort()), 1500);
            socket.close();
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // The listener must be non-null. result is always true or false here.
        listener.onResult(result);
    }

    public interface InternetCheckCallback {

        void onResult(Boolean result);

    }

}
