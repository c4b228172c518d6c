/*
 * Dagger module for the resolver graph. DateTime requires the component to supply an
 * RtveHttpClient, Encrypt is BlowFishEncrypt, and StreamUrlResolver combines both with the context
 * given at construction. The providers have no scope annotation, so each injection builds new
 * instances.
 */
package com.sytenex.ztnr.modules;

import android.content.Context;

import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import dagger.Module;
import dagger.Provides;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

/**
 * Provides the library's real implementations; the resolver reads its strings through the
 * module's context.
 */
@Module
public class ZtnrModule {

    private final Context context;

    public ZtnrModule(Context context) {
        // Every ZtnrClient built here keeps this context and reads the consumer strings through
        // it.
        this.context = context;
    }

    @Provides
    public DateTime provideDateTime(RtveHttpClient rtveHttpClient) {
        return new ZtnrDateTime(rtveHttpClient);
    }

    @Provides
    public Encrypt provideEncrypt() {
        return new BlowFishEncrypt();
    }

    @Provides
    public StreamUrlResolver provideStreamUrlResolver(Encrypt encrypt, DateTime dateTime) {
        return new ZtnrClient(context, encrypt, dateTime);
    }
}
