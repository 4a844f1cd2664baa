/*
 * Dagger factory that builds a SnowplowReporter. It asks the reporting module's provider method,
 * passing the application context taken from a provider. The static create and
 * provideSnowplowReporter methods let generated components build the factory or call the provider
 * directly.
 */
package com.syvonix.analytics.hilt;

import android.content.Context;
import com.syvonix.analytics.snowplow.SnowplowReporter;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@DaggerGenerated
public final class ReportingModule_ProvideSnowplowReporterFactory implements Factory<SnowplowReporter> {
  private final ReportingModule module;

  private final Provider<Context> appContextProvider;

  public ReportingModule_ProvideSnowplowReporterFactory(ReportingModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SnowplowReporter get() {
    // No caching here: each get reads the context provider and calls the module again.
    return provideSnowplowReporter(module, appContextProvider.get());
  }

  public static ReportingModule_ProvideSnowplowReporterFactory create(ReportingModule module,
      Provider<Context> appContextProvider) {
    return new ReportingModule_ProvideSnowplowReporterFactory(module, appContextProvider);
  }

  public static SnowplowReporter provideSnowplowReporter(ReportingModule instance, Context appContext) {
    // A null from the module method throws here instead of being handed out.
    return Preconditions.checkNotNullFromProvides(instance.provideSnowplowReporter(appContext));
  }
}
