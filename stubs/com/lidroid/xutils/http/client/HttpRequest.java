// Stand-in for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
