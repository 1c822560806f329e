package com.fenvetix.cashier.core;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes the HTTP client of one request.
 */
public class HttpClientFactory {

    public static HttpClient getHttpClient() {
        return new DefaultHttpClient();
    }
}
