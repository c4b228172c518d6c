/*
 * Checked wrapper that the resolver passes to onResolvingError. The failing exception stays
 * reachable through getCause.
 */
package com.sytenex.ztnr.custom;

/**
 * Why a stream URL could not be resolved; the cause is the failure of the step that broke.
 */
public class MediaClientError extends Exception {

    public MediaClientError(Throwable cause) {
        super(cause);
    }
}
