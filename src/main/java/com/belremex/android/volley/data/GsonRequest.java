/*
 * Sends a POST through Volley and turns the JSON body of the reply into an instance of the given
 * class with Gson. The map passed as "headers" is sent as form parameters, while the real HTTP
 * headers carry only the User-Agent. Parse failures reach the error listener as a ParseError, and
 * successful objects go to the success listener.
 */
package com.belremex.android.volley.data;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belremex.android.CommonApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final Response.Listener<T> successListener;
    /**
     * Timeout starts at 5000 ms with one retry and a backoff multiplier of 1, so the retry waits
     * 5000 + 5000 * 1 = 10000 ms before failing.
     */
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1);

    public GsonRequest(String url, Map<String, String> headers, Class<T> responseClass, Response.Listener<T> successListener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.headers = headers;
        this.responseClass = responseClass;
        this.successListener = successListener;
    }

    /**
     * The constructor's map becomes the POST body, and a null map falls back to Volley's default
     * parameters.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return headers != null ? headers : super.getParams();
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * A new map is built on each call, so only User-Agent is sent and the constructor's map never
     * appears as a header.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> head = new HashMap<String, String>();
        // 添加 user-agent
        head.put("User-Agent", CommonApplication.getUserAgent());
        return head;
    }

    @Override
    protected void deliverResponse(T response) {
        successListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The body is decoded with the charset from Content-Type, which Volley's parser gives
            // as ISO-8859-1 when none is declared.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Cache metadata from the response headers is attached, so Volley may cache the reply;
            // a JSON shape that does not match responseClass throws JsonSyntaxException and
            // becomes a ParseError.
            result = Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

}
