package com.syvonix.analytics.hilt

import com.syvonix.analytics.AnalyticsReporter
import com.syvonix.analytics.AnalyticsReporterImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class AnalyticsReporterModule {
    @Binds
    @Singleton
    abstract fun bindAnalyticsReporter(impl: AnalyticsReporterImpl): AnalyticsReporter
}
