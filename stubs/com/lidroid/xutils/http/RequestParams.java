// Stand-in for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps query-string pairs only; the xUtils RequestParams also takes headers and body parameters.
 */
public class RequestParams {
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }
}
