/*
 * Dagger factory that returns whatever ZtnrModule.provideEncrypt yields on each get call, with no
 * caching here, and throws a NullPointerException with the given message if that method returns
 * null.
 */
package com.sytenex.ztnr.modules;

import com.sytenex.ztnr.interfaces.Encrypt;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZtnrModule_ProvideEncryptFactory implements Factory<Encrypt> {
  private final ZtnrModule module;

  public ZtnrModule_ProvideEncryptFactory(ZtnrModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Encrypt get() {
    return Preconditions.checkNotNull(
        module.provideEncrypt(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Encrypt> create(ZtnrModule module) {
    return new ZtnrModule_ProvideEncryptFactory(module);
  }
}
