package app.auth;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

/**
 * The base class for queuing up requests and managing their execution.
 */
public abstract class RequestQueue
{
    /**
     * One queued call: callback, URL path, tag and parameter map. The method defaults to POST.
     */
    public static final class QueuedRequestClass
        extends Request
    {
        public HttpMethod method = HttpMethod.kPost;
        public final RequestCallback callback;
        public final Map<String, String> params;
        public final String tag;
        public final String url;

        public QueuedRequestClass(RequestCallback callback, String url, String tag,
                             Map<String, String> params) {
            this.callback = callback;
            this.url = url;
            this.tag = tag;
            this.params = params;
        }

        /** The HTTP method of a queued request. */
        public enum HttpMethod
        {
            kGet,
            kDelete,
            kPost,
            kPut
        }
    }


    /**
     * Base type for network tasks that will be executed asynchronously in order.
     */
    public abstract class RequestTask
        extends AsyncTask<Void, Void, JSONObject>
    {

        /**
         * Never null; the constructor throws IllegalArgumentException otherwise.
         */
        public final QueuedRequestClass request;

        public RequestTask(QueuedRequestClass request)
        {
            if (request == null)
            {
                throw new IllegalArgumentException();
            }
            else
            {
                new StringBuilder("set request: ").append(request);
                this.request = request;
            }
        }

    }


    /** A lock to control access to the pending request queue. */
    public final Object lock = new Object();

    /**
     * The queue of pending requests. Access must be synchronized on {@link #lock}.
     */
    public final Queue<QueuedRequestClass> queue = new LinkedList<>();

    /**
     * The HTTP(S) request we are currently executing, or {@code null} if no
     * request is executing.
     */
    public RequestTask currentTask;

    /**
     * The instance flag controlling queue processing.
     */
    public boolean enabled = true;

    /**
     * Builds and enqueues an HTTP request that will be executed later,
     * with zero or more optional additional parameters.
     *
     * @param callback the callback to be notified when the request finishes
     *
     * @param urlPath the partial URL or domain-relative path of the endpoint to request
     *
     * @param tag a string tag to associate with the request
     *
     * @param params pairs of parameters to be appended to the request; pairs with a
     *               {@code null} key or value are skipped
     *
     * @return      the request enqueued, so that the caller may keep a reference to it
     *              if desired. (The queue will also keep the request.)
     */
    public final QueuedRequestClass enqueue(RequestCallback callback,
                                                 String urlPath,
                                                 String tag,
                                                 String ... params)
    {

        int paramCount;

        // Parameters come as key, value pairs, and an odd count throws. E.g. ("a", "1", "b", null)
        // keeps only a=1.
        if ((paramCount = params.length) % 2 == 1)
        {
            throw new IllegalArgumentException();   // malformed arg list
        }

        final HashMap<String, String> paramMap = new HashMap<>(paramCount / 2);

        for (int i = 0; i < paramCount;)
        {
            final String key = params[i++];
            final String val = params[i++];
            if (key != null && val != null)
            {
                paramMap.put(key, val);
            }
        }

        new StringBuilder("enqueueRequest(").append(callback).append(",").append(urlPath)
            .append(",").append(tag).append(")");

        final QueuedRequestClass request =
                new QueuedRequestClass(callback, urlPath, tag, paramMap);

        // Only queue access is guarded by lock.
        synchronized (lock)
        {
            queue.add(request);
        }

        // When idle, the request starts at once. Otherwise onTaskFinished picks it up after the
        // running task.
        if (currentTask == null)
        {
            processNext();
        }

        return request;
    }


    /**
     * Cancels the given request. If it is currently executing, its task is cancelled and the
     * next request is started; otherwise it is removed from the queue.
     *
     * @param request the request to cancel
     */
    public final void cancel(Request request)
    {
        new StringBuilder("cancelRequest(").append(request).append(")");

        final RequestTask toCancel;
        // Identity comparison: only the exact request object of the running task counts as
        // executing.
        if ((toCancel = currentTask) != null && request == toCancel.request)
        {
            final SdkRuntime.RequestExecutor executor = (SdkRuntime.RequestExecutor) toCancel;
            // cancel(false) does not interrupt the background work; a CancelRunnable then runs on
            // its own thread.
            executor.cancel(false);
            new Thread(executor.new CancelRunnable()).start();
            // The next queued request starts immediately, without waiting for the cancelled task
            // to end.
            onTaskFinished();
        }
        else
        {
            synchronized (lock)
            {
                // Removing a request that is not queued changes nothing.
                queue.remove(request);
            }
        }
    }


    /**
     * currentTask must be cleared before processNext, which throws while a task is set.
     */
    public final void onTaskFinished()
    {
        currentTask = null;
        processNext();
    }


    /**
     * Executes the next request in the queue.
     */
    public final void processNext()
    {
        // Only one task may run at a time.
        if (currentTask != null)
        {
            throw new IllegalStateException();
        }

        // While disabled, requests stay queued and nothing starts.
        if (!enabled)
        {
            return;
        }

        final QueuedRequestClass request;
        synchronized (lock)
        {
            request = queue.poll();
        }

        if (request != null)
        {
            new StringBuilder("execNext(): ").append(request.url);
            // This cast requires the queue to be an SdkRuntime.
            final SdkRuntime sdkRuntime = (SdkRuntime) this;
            final SdkRuntime.RequestExecutor executor = sdkRuntime.new RequestExecutor(request);
            executor.execute((Void[]) null);
            currentTask = executor;
        }
    }


    /*
     * Loads data from a stream, given its length.
     *
     * @param   stream  the stream to load from.
     * @param   length  the expected length; values outside 1..Integer.MAX_VALUE - 1 are
     *                  treated as unknown.
     */
    public static String readStream(InputStream stream, long length)
        throws IOException
    {
        final BufferedReader reader;
        try
        {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 1024);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }

        // The length only sizes the builder; reading always continues to the end of the stream.
        // E.g. 500 gives capacity 500, while 0 or -1 gives 128.
        int bufSize = (length > 0 && length < Integer.MAX_VALUE)
                    ? (int) length
                    : 128;

        final StringBuilder sb = new StringBuilder(bufSize);
        final char[] buffer = new char[128];

        try
        {
            int amt;
            while ((amt = reader.read(buffer, 0, buffer.length)) != -1)
            {
                sb.append(buffer, 0, amt);
            }
        }
        finally
        {
            // Closing the reader also closes the given stream.
            reader.close();
        }

        return sb.toString();
    }
}
