/*
 * Binds the reporter interface to its implementation in Hilt's singleton component.
 */
package com.syvonix.analytics.hilt

import com.syvonix.analytics.AnalyticsReporter
import com.syvonix.analytics.AnalyticsReporterImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AnalyticsReporterModule {
    @Binds
    @Singleton
    abstract fun bindAnalyticsReporter(impl: AnalyticsReporterImpl): AnalyticsReporter
}
