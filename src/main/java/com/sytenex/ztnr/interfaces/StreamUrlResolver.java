/*
 * Asynchronous contract: resolve returns at once. onResolved later delivers the url, or
 * onResolvingError delivers the wrapped failure.
 */
package com.sytenex.ztnr.interfaces;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.model.Asset;

/**
 * Turns an asset into the endpoint URL that carries its token. The callback is called once, off
 * the main thread.
 */
public interface StreamUrlResolver {

    void resolve(Asset asset, Callback callback);

    interface Callback {
        void onResolved(String url);

        void onResolvingError(MediaClientError mediaClientError);
    }
}
