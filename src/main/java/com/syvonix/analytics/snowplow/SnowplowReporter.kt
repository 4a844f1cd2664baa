/*
 * Converts an analytics event and its context entities into Snowplow self-describing JSON, with
 * the schemas and data supplied by helpers, and sends the result to the tracker.
 */
package com.syvonix.analytics.snowplow

import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.events.SyvonixEvent
import com.syvonix.analytics.snowplow.entities.SnowPlowContextEntityHelper
import com.syvonix.analytics.snowplow.events.SnowPlowEventHelper
import com.syvonix.analytics.types.SyvonixContextEntityType

class SnowplowReporter(
    private val tracker: TrackerController,
    private val contextEntityHelper: SnowPlowContextEntityHelper,
    private val eventHelper: SnowPlowEventHelper
) {
    fun handleEvent(event: SyvonixEvent, contexts: Map<SyvonixContextEntityType, SyvonixContextEntity>) {
        val selfDescribing = SelfDescribing(
            SelfDescribingJson(eventHelper.getSchema(event), eventHelper.getEventData(event))
        )
        // Only the map's values are used, one custom context per entry. An empty map adds no
        // contexts.
        selfDescribing.customContexts(contexts.values.map {
            SelfDescribingJson(contextEntityHelper.getSchema(it), contextEntityHelper.getEntityData(it))
        })
        // The event's schema and data come first; the contexts are attached before the event is
        // tracked.
        tracker.track(selfDescribing)
    }
}
