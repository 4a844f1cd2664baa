/*
 * Factory that produces the CoroutineDispatcher by calling ioDispatcher on the AppModule instance
 * it was built with. A null from the module is rejected by checkNotNullFromProvides instead of
 * being handed to consumers.
 */
package com.syvonix.qna.hilt.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
public final class AppModule_IoDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final AppModule module;

  public AppModule_IoDispatcherFactory(AppModule module) {
    this.module = module;
  }

  /**
   * Calls the module again on every get; this factory caches nothing.
   */
  @Override
  public CoroutineDispatcher get() {
    return ioDispatcher(module);
  }

  public static AppModule_IoDispatcherFactory create(AppModule module) {
    return new AppModule_IoDispatcherFactory(module);
  }

  public static CoroutineDispatcher ioDispatcher(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.ioDispatcher());
  }
}
