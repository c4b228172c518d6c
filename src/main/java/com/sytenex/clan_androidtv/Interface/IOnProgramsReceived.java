/*
 * Single callback signalling that programs have been received.
 */
package com.sytenex.clan_androidtv.Interface;

public interface IOnProgramsReceived {
    void onProgramsReceived();
}
