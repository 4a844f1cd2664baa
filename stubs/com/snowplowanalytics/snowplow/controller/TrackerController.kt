// Stand-in for the Snowplow Android tracker (not served at the API this project uses): only the
// members the project calls; the tracker keeps and prints what it is given, nothing is sent.
package com.snowplowanalytics.snowplow.controller

import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.tracker.DevicePlatform
import com.snowplowanalytics.snowplow.tracker.LogLevel
import java.util.concurrent.CopyOnWriteArrayList

class TrackerController(val namespace: String) {
    /** Every event tracked, in order. */
    val trackedEvents = CopyOnWriteArrayList<SelfDescribing>()

    /**
     * Only printed; the real controller changes tracker settings.
     */
    fun setLogLevel(level: LogLevel) = println("snowplow[$namespace] log level $level")

    fun setDevicePlatform(platform: DevicePlatform) = println("snowplow[$namespace] platform $platform")

    fun track(event: SelfDescribing) {
        trackedEvents.add(event)
        println("snowplow[$namespace] $event")
    }
}
