/*
 * Returns a fresh OkHttp client on every call, so each Retrofit gets its own client object. All
 * three timeouts read the same constant, so changing Constants.TIMEOUT_SECONDS changes connect,
 * read and write together.
 */
package com.sytenex.clan_androidtv.Network.Clients;

import com.sytenex.clan_androidtv.Storage.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {

    /**
     * A new client for each Retrofit, with connect, read and write timeouts of
     * Constants.TIMEOUT_SECONDS.
     */
    public static OkHttpClient getRetrofitHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(Constants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(Constants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(Constants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }
}
