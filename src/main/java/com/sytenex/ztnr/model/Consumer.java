/*
 * Lists the client profiles a stream request can be made as, each pairing two string resource ids:
 * one for the consumer name and one for its key. The getters return the resource ids, not the
 * strings themselves.
 */
package com.sytenex.ztnr.model;

import com.sytenex.ztnr_lib.R;

public enum Consumer {

    A_LA_CARTA_ANDROID_TELEVISION(R.string.a_la_carta_android_television_consumer, R.string.a_la_carta_android_television_key),
    A_LA_CARTA_ANDROID_RADIO(R.string.a_la_carta_android_radio_consumer, R.string.a_la_carta_android_radio_key),
    A_LA_CARTA_ANDROID_CHROMECAST(R.string.a_la_carta_android_chromecast_consumer, R.string.a_la_carta_android_chromecast_key);

    private int resourceName;
    private int resourceKey;

    private Consumer(int resourceName, int resourceKey){
        this.resourceName = resourceName;
        this.resourceKey = resourceKey;
    }

    public int getNameResource() {
        return resourceName;
    }

    public int getKeyResource() {
        return resourceKey;
    }

}
