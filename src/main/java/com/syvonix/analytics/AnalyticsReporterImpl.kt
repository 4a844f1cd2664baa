/*
 * Implements the reporter by launching each report on an IO-dispatched scope. It passes the event,
 * the entities and itself, which exposes the Snowplow reporter, to a report block.
 */
package com.syvonix.analytics

import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.events.SyvonixEvent
import com.syvonix.analytics.snowplow.SnowplowReporter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AnalyticsReporterImpl @Inject constructor(
    internal val snowplowReporter: SnowplowReporter
) : AnalyticsReporter {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun reportEvent(event: SyvonixEvent, vararg entities: SyvonixContextEntity) {
        // Returns before the event is handled. The SupervisorJob keeps one failed report from
        // cancelling the others.
        scope.launch(block = ReportEventBlock(entities, this, event))
    }
}
