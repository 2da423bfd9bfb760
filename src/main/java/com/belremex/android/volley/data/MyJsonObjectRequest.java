/*
 * Sends a POST through Volley with the caller's map plus the stored token and uid as form
 * parameters, and hands the reply to a listener as an org.json JSONObject. Headers carry only the
 * User-Agent, and the retry policy allows one retry. Bad encodings or invalid JSON reach the error
 * listener as a ParseError.
 */
package com.belremex.android.volley.data;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belremex.android.CommonApplication;
import com.belremex.android.util.SharedPrefUtil;
import com.yixia.camera.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonObjectRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> headers;
    private final Context context;
    /**
     * First attempt times out after 5000 ms; the single retry gets 5000 + 5000 * 1 = 10000 ms.
     */
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1);

    /**
     * Delivery goes through deliverJsonObject so a subclass can change how results reach the
     * listener by overriding that one hook.
     */
    @Override
    protected void deliverResponse(JSONObject response) {
        deliverJsonObject(response);
    }

    public MyJsonObjectRequest(String url, Map<String, String> headers, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener, Context context) {
        super(Method.POST, url, errorListener);
        this.headers = headers;
        this.listener = listener;
        this.context = context;
        // Every request URL is logged when the request is built, before it is queued.
        Log.c("nvshengpaierror", "Http Url:" + url);
    }

    /**
     * Volley may call this more than once; each call writes the current token and uid from shared
     * preferences into the caller's own map, replacing earlier values under those keys.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        headers.put("token", SharedPrefUtil.getToken(context));
        headers.put("uid", SharedPrefUtil.getUid(context));

        return headers != null ? headers : super.getParams();
    }

    /**
     * A new map is returned each call, so the parameter map is never sent as headers.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> head = new HashMap<String, String>();
        // 添加 user-agent
        head.put("User-Agent", CommonApplication.getUserAgent());
        return head;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * Bytes are decoded with the Content-Type charset, ISO-8859-1 if none is given, and response
     * cache headers are kept on success.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            result = Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    /**
     * Default hook passes the parsed object straight to the listener given to the constructor.
     */
    protected void deliverJsonObject(JSONObject response) {
        listener.onResponse(response);
    }
}
