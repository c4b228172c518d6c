/*
 * Reads the server's clock. An IOException means no time could be obtained from that URL.
 */
package com.sytenex.ztnr.interfaces;

import java.io.IOException;

/**
 * The current time, in milliseconds, as the server at the given URL sees it. Blocks on the
 * network, so never call it on the main thread.
 */
public interface DateTime {

    long getServerTime(String url) throws IOException;
}
