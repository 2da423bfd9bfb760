/*
 * Owns the one Volley request queue for the app, created from the application context when the
 * class first loads, and lets callers queue requests under a tag and cancel them by that tag.
 */
package com.belremex.android.volley.data;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belremex.android.CommonApplication;

public class RequestManager {
    public static RequestQueue requestQueue = Volley.newRequestQueue(CommonApplication.getInstance());
    private RequestManager() {
    }
    
    @SuppressWarnings("rawtypes")
    public static void addRequest(Request<?> request, Object tag) { 
        // A null tag leaves the request untagged, so no cancelRequests call can reach it later.
        if (tag != null) { 
        request.setTag(tag); 
        } 
        requestQueue.add(request); 
    } 
    
    /**
     * Volley's cancelAll rejects a null tag with IllegalArgumentException.
     */
    public static void cancelRequests(Object tag) { 
        requestQueue.cancelAll(tag); 
    }
}
