/*
 * Builds a StreamUrlResolver for a Dagger graph by passing an Encrypt and a DateTime to
 * ZtnrModule.provideStreamUrlResolver. Each get call repeats this, so a new resolver results
 * unless the module or providers reuse instances. The static create method is equivalent to the
 * constructor, whose asserts run only with JVM assertions enabled.
 */
package com.sytenex.ztnr.modules;

import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZtnrModule_ProvideStreamUrlResolverFactory
    implements Factory<StreamUrlResolver> {
  private final ZtnrModule module;
  private final Provider<Encrypt> encryptProvider;
  private final Provider<DateTime> dateTimeProvider;

  public ZtnrModule_ProvideStreamUrlResolverFactory(
      ZtnrModule module,
      Provider<Encrypt> encryptProvider,
      Provider<DateTime> dateTimeProvider) {
    assert module != null;
    this.module = module;
    assert encryptProvider != null;
    this.encryptProvider = encryptProvider;
    assert dateTimeProvider != null;
    this.dateTimeProvider = dateTimeProvider;
  }

  @Override
  public StreamUrlResolver get() {
    // Arguments are evaluated left to right, so the Encrypt provider is queried before the
    // DateTime provider; a null module result raises a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideStreamUrlResolver(encryptProvider.get(), dateTimeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StreamUrlResolver> create(
      ZtnrModule module,
      Provider<Encrypt> encryptProvider,
      Provider<DateTime> dateTimeProvider) {
    return new ZtnrModule_ProvideStreamUrlResolverFactory(module, encryptProvider, dateTimeProvider);
  }
}
