/*
 * Builds the real reporter on the Snowplow tracker that ReportingModule provides. It reports one
 * button-click event with a user entity and a session entity. It then checks that the tracker
 * recorded the expected schema, snake_case data and one custom context per entity. Tracking is
 * asynchronous, so the test polls for the new event.
 */
package com.syvonix.analytics

import androidx.test.core.app.ApplicationProvider
import com.snowplowanalytics.snowplow.Snowplow
import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.events.SyvonixEvent
import com.syvonix.analytics.hilt.ReportingModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsReporterTest {
    @Test
    fun reportedEventReachesTheTrackerWithSchemaDataAndContexts() {
        val reporter = AnalyticsReporterImpl(ReportingModule().provideSnowplowReporter(ApplicationProvider.getApplicationContext()))
        val tracked = Snowplow.getDefaultTracker()!!.trackedEvents
        // Counting first means only an event added by this report ends the wait.
        val before = tracked.size

        reporter.reportEvent(
            SyvonixEvent.ButtonClickEvent().buttonType("LIKE").subCategory("CARD").action("VOTE"),
            SyvonixContextEntity.UserEntity().id("u1"),
            SyvonixContextEntity.SessionEntity().id("s1").name("Keynote")
        )

        val deadline = System.currentTimeMillis() + 5000
        // Waits for at most 5 seconds, checking every 10 ms. On timeout, last() gives an older
        // event or throws, and the test fails.
        while (tracked.size == before && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val event = tracked.last()
        assertEquals("iglu:com.syvonix/button_click/jsonschema/1-0-4", event.eventData.schema)
        assertEquals(mapOf("button_type" to "LIKE", "sub_category" to "CARD", "action" to "VOTE"), event.eventData.data)
        assertEquals(
            mapOf(
                "iglu:com.syvonix/user/jsonschema/1-0-4" to mapOf("id" to "u1"),
                "iglu:com.syvonix/session/jsonschema/1-0-0" to mapOf("id" to "s1", "name" to "Keynote")
            ),
            event.customContexts.associate { it.schema to it.data }
        )
    }
}
