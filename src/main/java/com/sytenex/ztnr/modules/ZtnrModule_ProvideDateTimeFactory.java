/*
 * Dagger factory for DateTime: each get call takes an RtveHttpClient from its provider and passes
 * it to ZtnrModule.provideDateTime, with no caching here. A null result throws a
 * NullPointerException with the given message instead of entering the graph. The constructor
 * asserts only check for null when JVM assertions are enabled.
 */
package com.sytenex.ztnr.modules;

import com.sytenex.ztnr.interfaces.DateTime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Provider;

public final class ZtnrModule_ProvideDateTimeFactory implements Factory<DateTime> {
  private final ZtnrModule module;
  private final Provider<RtveHttpClient> rtveHttpClientProvider;

  public ZtnrModule_ProvideDateTimeFactory(
      ZtnrModule module, Provider<RtveHttpClient> rtveHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert rtveHttpClientProvider != null;
    this.rtveHttpClientProvider = rtveHttpClientProvider;
  }

  @Override
  public DateTime get() {
    return Preconditions.checkNotNull(
        module.provideDateTime(rtveHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DateTime> create(
      ZtnrModule module, Provider<RtveHttpClient> rtveHttpClientProvider) {
    return new ZtnrModule_ProvideDateTimeFactory(module, rtveHttpClientProvider);
  }
}
