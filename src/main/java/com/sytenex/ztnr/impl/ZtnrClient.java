/*
 * Combines the consumer strings, the server clock and the encrypter. On a new thread, each resolve
 * reads both strings, fetches the server time, encrypts the joined text and builds the url. Any
 * exception along the way ends the run with a single onResolvingError, so the callback is called
 * exactly once per resolve.
 */
package com.sytenex.ztnr.impl;

import android.content.Context;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;

/**
 * Resolves an asset to "endpoint + consumerName + '/' + token", where the token is
 * "id|consumerName|serverTimeMillis" encrypted with the consumer's key. The server time is read
 * from the endpoint itself. Each resolve runs on its own thread and calls back there.
 */
public class ZtnrClient implements StreamUrlResolver {

    private final Context context;
    private final Encrypt encrypt;
    private final DateTime dateTime;

    public ZtnrClient(Context context, Encrypt encrypt, DateTime dateTime) {
        this.context = context;
        this.encrypt = encrypt;
        this.dateTime = dateTime;
    }

    @Override
    public void resolve(final Asset asset, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url;
                try {
                    String consumerName = context.getString(asset.getConsumer().getNameResource());
                    String key = context.getString(asset.getConsumer().getKeyResource());
                    // Uses the server's clock rather than the device's, so a device with a wrong
                    // clock still signs the server's time.
                    long serverTime = dateTime.getServerTime(asset.getEndpoint());
                    // Example: id "123", consumer "app" and time 1000 encrypt the text
                    // "123|app|1000".
                    String token = encrypt.encrypt(asset.getId() + "|" + consumerName + "|" + serverTime, key);
                    // The endpoint is joined without a separator, so it must end with '/' for the
                    // consumer name to form its own path segment.
                    url = asset.getEndpoint() + consumerName + "/" + token;
                } catch (Exception e) {
                    callback.onResolvingError(new MediaClientError(e));
                    return;
                }
                // Called outside the try, so an exception thrown inside onResolved is not reported
                // as a resolving error.
                callback.onResolved(url);
            }
        }, "ztnr-resolve").start();
    }
}
