/*
 * Wraps one event and its context entities as a suspending block that, when run in a coroutine
 * scope, keys the entities by type and hands both to the reporter's Snowplow handler.
 */
package com.syvonix.analytics

import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.events.SyvonixEvent
import com.syvonix.analytics.types.SyvonixContextEntityType
import kotlinx.coroutines.CoroutineScope

internal class ReportEventBlock(
    private val entities: Array<out SyvonixContextEntity>,
    private val reporter: AnalyticsReporterImpl,
    private val event: SyvonixEvent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val contextMap = mutableMapOf<SyvonixContextEntityType, SyvonixContextEntity>()
        // When two entities share a type, the later one in the array replaces the earlier, so each
        // type reaches the handler at most once.
        entities.forEach {
            contextMap[it.entityType] = it
        }
        reporter.snowplowReporter.handleEvent(event, contextMap)
    }
}
