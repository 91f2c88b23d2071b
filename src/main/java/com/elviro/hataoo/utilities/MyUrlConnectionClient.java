/*
 * Changes only how connections are opened: each one gets a 15 s connect limit and a 30 s read
 * limit before Retrofit uses it.
 */
package com.elviro.hataoo.utilities;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

/**
 * Retrofit's client for HttpURLConnection, with time-outs so that a web service
 * that doesn't answer ends in the callback's failure.
 */
public class MyUrlConnectionClient extends UrlConnectionClient {

    private static final int CONNECT_TIMEOUT_MILLIS = 15000;
    private static final int READ_TIMEOUT_MILLIS = 30000;

    @Override
    protected HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection connection = super.openConnection(request);
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        // The read limit bounds each wait for data, not the whole response time.
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        return connection;
    }
}
