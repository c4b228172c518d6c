/*
 * The two media kinds an Asset can carry: video or audio.
 */
package com.sytenex.ztnr.model;

public enum ContentType {
    VIDEO,
    AUDIO
}
