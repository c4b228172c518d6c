/*
 * Implements DateTime with one HEAD request through RtveHttpClient. Only the response headers are
 * used, so no body is fetched.
 */
package com.sytenex.ztnr.repository;

import com.sytenex.ztnr.interfaces.DateTime;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

import java.io.IOException;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the server's time from the Date header of a HEAD request, whatever the status.
 */
public class ZtnrDateTime implements DateTime {

    private final RtveHttpClient rtveHttpClient;

    public ZtnrDateTime(RtveHttpClient rtveHttpClient) {
        this.rtveHttpClient = rtveHttpClient;
    }

    @Override
    public long getServerTime(String url) throws IOException {
        Request request = new Request.Builder().url(url).head().build();
        // try-with-resources closes the response, which releases its connection even when the Date
        // header is missing and the method throws.
        try (Response response = rtveHttpClient.execute(request)) {
            // An HTTP date has one-second precision, so the returned milliseconds always end in
            // 000.
            Date date = response.headers().getDate("Date");
            if (date == null) {
                throw new IOException("No Date header from " + url);
            }
            return date.getTime();
        }
    }
}
