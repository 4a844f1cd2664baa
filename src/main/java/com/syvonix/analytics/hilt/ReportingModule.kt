/*
 * Configures Snowplow tracking for dependency injection. getTracker builds a tracker that sends
 * GET requests to a fixed collector endpoint and attaches platform, screen and application
 * context, with exception and install autotracking on. The module exposes that tracker directly
 * and also wrapped in a SnowplowReporter. Both providers are singletons, but each one calls
 * getTracker itself, so the reporter's tracker is created separately from the provided
 * TrackerController under the same namespace.
 */
package com.syvonix.analytics.hilt

import android.content.Context
import com.syvonix.analytics.snowplow.SnowplowReporter
import com.syvonix.analytics.snowplow.entities.SnowPlowContextEntityHelper
import com.syvonix.analytics.snowplow.events.SnowPlowEventHelper
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.tracker.DevicePlatform
import com.snowplowanalytics.snowplow.tracker.LogLevel
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class ReportingModule {
    companion object {
        private const val TRACKER_NAMESPACE = "com.syvonix"
        private const val TRACKER_URL_DEBUG = "collector-debug.example"
        private const val TRACKER_URL_PROD = "collector.example"
        private const val TRACKER_APP_ID = "YOUR_TRACKER_APP_ID"


        /**
         * Uses the production collector URL; screen views are not tracked automatically, so they
         * reach the collector only if reported explicitly.
         */
        fun getTracker( context: Context): TrackerController {
            val networkConfig = NetworkConfiguration(
                TRACKER_URL_PROD,
                HttpMethod.GET
            )
            val trackerConfig = TrackerConfiguration(TRACKER_APP_ID)
                .platformContext(true)
                .screenViewAutotracking(false)
                .screenContext(true)
                .applicationContext(true)
                .exceptionAutotracking(true)
                .installAutotracking(true)
            val tracker = Snowplow.createTracker(
                context,
                TRACKER_NAMESPACE,
                networkConfig,
                trackerConfig
            )

            // Logging is switched off and the platform is set to Mobile on the controller returned
            // by createTracker, after it has been built.
            tracker.setLogLevel(LogLevel.OFF)
            tracker.setDevicePlatform(DevicePlatform.Mobile)
            return tracker
        }
    }

    @Provides
    @Singleton
    fun provideSnowplow(
        @ApplicationContext appContext: Context,
        appStatusProvider: AppStatusProvider
    ): TrackerController {
        return getTracker(appContext)
    }

    @Provides
    @Singleton
    fun provideSnowplowReporter(
        @ApplicationContext appContext: Context
    ): SnowplowReporter {
        // Builds its own tracker rather than taking the provided TrackerController, and pairs it
        // with fresh helper instances.
        return SnowplowReporter(
            getTracker(appContext),
            SnowPlowContextEntityHelper(),
            SnowPlowEventHelper()
        )
    }
}
