/*
 * Holds the settings and outcome of a single HTTP request: URL, name, headers, optional body,
 * timeout and retry count, plus the response bytes, response code, completion flag and open
 * connection set by whoever runs it. Most members are plain accessors; only cancel and markStopped
 * change more than the field they name.
 */
package com.calvelix.app.http;

import com.calvelix.app.util.AppLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest
{
    /**
     * Starts at 1; markStopped sets 4, and setState stores any other value unchecked.
     */
    private byte state = 1;
    private int responseCode;
    private Object tag;
    private String name;
    private String url;
    private TransferListener callback;
    /**
     * Set only by cancel and never cleared in this class, so a cancelled request stays cancelled.
     */
    private boolean cancelled;
    private boolean complete;
    private byte[] response;
    private byte[] body;

    private HttpURLConnection connection = null;

    // default 25s
    private int timeout = 25000;
    /**
     * Stays 0 until setRetries is called.
     */
    private int retries;
    /**
     * Keyed by header name, so adding the same name twice keeps only the last value; getHeaders
     * returns this live map, not a copy.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    public void markStopped()
    {
        setState((byte) 4);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void addHeader(String name, String value)
    {
        headers.put(name, value);
        // Every header's name and value are written to the debug log.
        AppLog.debug(name + "=====" + value);
    }

    public void cancel()
    {
        cancelled = true;
        // Close socket.
        if (connection != null)
        {
            connection.disconnect();
            // Clearing the field means a later cancel only sets the flag again.
            connection = null;
        }
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public TransferListener getCallback()
    {
        return callback;
    }

    public void setCallback(TransferListener callback)
    {
        this.callback = callback;
    }

    public Map<String, String> getHeaders()
    {
        return headers;
    }

    public byte[] getResponse()
    {
        return response;
    }

    public void setResponse(byte[] response)
    {
        // Stores the given array itself, so later changes to it by the caller show through
        // getResponse; setBody behaves the same way.
        this.response = response;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public void setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
    }

    /**
     * A request with a body is sent as POST, one without as GET.
     */
    public byte[] getBody()
    {
        return body;
    }

    public void setBody(byte[] body)
    {
        this.body = body;
    }

    public byte getState()
    {
        return state;
    }

    public void setState(byte state)
    {
        this.state = state;
    }

    public HttpURLConnection getConnection()
    {
        return connection;
    }

    public void setConnection(HttpURLConnection connection)
    {
        this.connection = connection;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public boolean isComplete()
    {
        return complete;
    }

    public void setComplete(boolean complete)
    {
        this.complete = complete;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public int getRetries()
    {
        return retries;
    }

    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }
}
