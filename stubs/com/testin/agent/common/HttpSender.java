// Stand-in for the Testin crash-report SDK sender (com.testin.agent.common.HttpSender) and the Testin
// service behind it, which can't be had here: nothing is sent to the report host; the service's part
// is played here: the report is logged as received (tag TestinService) and accepted with en 0.
package com.testin.agent.common;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

public class HttpSender {
    /** Takes the report for url (not contacted) and answers as the service does on acceptance. */
    public HttpResponse post(String url, String body, String action, int networkType) throws Exception {
        Log.i("TestinService", action + " " + url + " nt=" + networkType + " " + body);
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK");
        response.setEntity(new StringEntity("{\"en\":0}", "UTF-8"));
        return response;
    }
}
