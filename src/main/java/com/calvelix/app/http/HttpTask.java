package com.calvelix.app.http;

import android.content.Context;

import com.calvelix.app.util.DateParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP engine under RequestTask. Each request goes through the shared TaskDispatcher, which
 * runs it with HttpURLConnection on a worker thread; the reply body is gathered in buffer, and
 * onComplete and onFailure are called on that worker thread.
 */
public class HttpTask {
    private static final TaskDispatcher dispatcher = new TaskDispatcher();
    private static AuthProvider authProvider;

    /** The last reply came with a 2xx status. */
    protected boolean ok;
    protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /** The last reply was accepted. */
    protected boolean done;
    /** A request is on its way. */
    protected boolean busy;

    private final String url;
    private final boolean wsseAuth;
    /** The request sent last. */
    private HttpRequest request;

    private final TransferListener listener = new TransferListener() {
        @Override
        public void onStart(HttpRequest task) {
            buffer.reset();
        }

        @Override
        public void onProgress(HttpRequest task, int progress) {
        }

        @Override
        public void onData(HttpRequest task, byte[] data, int bytes) {
            buffer.write(data, 0, bytes);
        }

        @Override
        public void onFailed(HttpRequest task) {
            onFailure(task);
        }

        @Override
        public void onComplete(HttpRequest task) {
            ok = task.getResponseCode() >= 200 && task.getResponseCode() < 300;
            HttpTask.this.onComplete(task);
        }

        @Override
        public void onCancel(HttpRequest task) {
            busy = false;
        }
    };

    public interface AuthProvider {
        String transform(String s);

        String getAuthParam();
    }

    public static void setAuthProvider(AuthProvider provider) {
        authProvider = provider;
    }

    /**
     * url is used by requests given an empty url. With wsseAuth the auth provider signs each url.
     */
    public HttpTask(Context context, String url, String name, boolean secondPart, String dataSync,
                       boolean wsseAuth, boolean needReqFile, DateParser dateParser) {
        this.url = url;
        this.wsseAuth = wsseAuth;
    }

    /**
     * GET. Every request waits its turn in the dispatcher, immediate or not.
     */
    public void request(String url, boolean immediate, Object tag) {
        send(url, null, tag);
    }

    /**
     * POST with the body as UTF-8.
     */
    public void requestWithBody(String url, String body, boolean immediate, Object tag) {
        send(url, body.getBytes(StandardCharsets.UTF_8), tag);
    }

    /**
     * POST with these bytes (a file's content) as the body.
     */
    public void requestWithBody(String url, byte[] body, boolean immediate, Object tag) {
        send(url, body, tag);
    }

    private void send(String requestUrl, byte[] body, Object tag) {
        String target = requestUrl == null || requestUrl.isEmpty() ? url : requestUrl;
        if (wsseAuth && authProvider != null) {
            target = authProvider.transform(target) + (target.indexOf('?') < 0 ? "?" : "&") + authProvider.getAuthParam();
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(target);
        request.setBody(body);
        request.setTag(tag);
        request.setCallback(listener);
        busy = true;
        this.request = request;
        dispatcher.enqueue(request);
    }

    /**
     * Stops the request sent last; its listener then hears onCancel.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * No reply came (connection or I/O error): handled as a failed reply.
     */
    protected void onFailure(HttpRequest request) {
        ok = false;
        onComplete(request);
    }

    public void onComplete(HttpRequest request) {
        if (ok) {
            notifySuccess(request);
            done = true;
        }
        reset();
        finish();
    }

    /**
     * Keeps the accepted reply on its request.
     */
    void notifySuccess(HttpRequest request) {
        request.setResponse(buffer.toByteArray());
        request.setComplete(true);
    }

    void finish() {
        busy = false;
    }

    void reset() {
        buffer.reset();
        ok = false;
    }
}
