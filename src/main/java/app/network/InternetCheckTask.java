package app.network;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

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
        InternetCheckTask.this.execute();
    }

    // Probes a public DNS server first and falls back to the service host.
    @Override
    public Boolean doInBackground(Void... params) {
        try {
            Socket socket = new Socket();
            // Each attempt waits at most 1500 ms, so a full failure takes about 3 s of connect
            // timeouts.
            socket.connect(new InetSocketAddress("8.8.8.8", 53), 1500);
            socket.close();
            return true;
        } catch (IOException e) {
            e.getLocalizedMessage();
        }
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress("ap.authprovider.example", 80), 1500);
            socket.close();
            return true;
        } catch (IOException e) {
            e.getLocalizedMessage();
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
