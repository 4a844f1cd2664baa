// Stand-in for the Snowplow Android tracker (not served at the API this project uses): only the
// members the project calls; the tracker keeps and prints what it is given, nothing is sent.
package com.snowplowanalytics.snowplow

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController

object Snowplow {
    private val trackers = LinkedHashMap<String, TrackerController>()
    private var defaultTracker: TrackerController? = null

    /** A namespace already in use gives its existing tracker back, as the tracker does. */
    @JvmStatic
    @Synchronized
    fun createTracker(
        context: Context,
        namespace: String,
        network: NetworkConfiguration,
        trackerConfiguration: TrackerConfiguration
    ): TrackerController = trackers.getOrPut(namespace) {
        // The context and both configurations are ignored here.
        TrackerController(namespace)
    }.also { defaultTracker = it }

    @JvmStatic
    @Synchronized
    fun getDefaultTracker(): TrackerController? = defaultTracker
}
