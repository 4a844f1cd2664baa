/*
 * Contract for sending one analytics event along with any number of context entities.
 */
package com.syvonix.analytics

import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.events.SyvonixEvent

interface AnalyticsReporter {
    fun reportEvent(event: SyvonixEvent, vararg entities: SyvonixContextEntity)
}
