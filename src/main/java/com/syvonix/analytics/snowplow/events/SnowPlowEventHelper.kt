/*
 * Turns a SyvonixEvent into Snowplow input: getSchema picks an Iglu schema URI by event type, and
 * getEventData copies that type's allowed properties into a new map. Both switch on event.type
 * independently and share no state. Because getSchema uses when as an expression, it must cover
 * every SyvonixEventType, so a new type needs a schema here.
 */
package com.syvonix.analytics.snowplow.events

import com.syvonix.analytics.events.SyvonixEvent
import com.syvonix.analytics.types.SyvonixEventType
import javax.inject.Inject

class SnowPlowEventHelper @Inject constructor() {

    fun getSchema(event: SyvonixEvent): String {
        return when (event.type) {
            SyvonixEventType.ButtonClick -> "iglu:com.syvonix/button_click/jsonschema/1-0-4"
            SyvonixEventType.PageView -> "iglu:com.syvonix/biz_page_view/jsonschema/1-0-1"
            SyvonixEventType.SystemInfo -> "iglu:com.syvonix/system_info/jsonschema/1-0-1"
        }
    }

    /**
     * Each listed key is copied only when getProp returns non-null, and any other key is dropped;
     * e.g. a PageView carrying only description yields a one-entry map.
     */
    fun getEventData(event: SyvonixEvent): Map<String, Any> {
        val properties = HashMap<String, Any>()
        when (event.type) {
            SyvonixEventType.ButtonClick -> {
                event.getProp("button_type")?.let { properties["button_type"] = it }
                event.getProp("sub_category")?.let { properties["sub_category"] = it }
                event.getProp("description")?.let { properties["description"] = it }
                event.getProp("action")?.let { properties["action"] = it }
            }
            SyvonixEventType.PageView -> {
                event.getProp("description")?.let { properties["description"] = it }
                event.getProp("action")?.let { properties["action"] = it }
            }
            SyvonixEventType.SystemInfo -> {
                event.getProp("sys_action_name")?.let { properties["sys_action_name"] = it }
                event.getProp("sys_action_description")?.let { properties["sys_action_description"] =
                    it
                }
                event.getProp("action")?.let { properties["action"] = it }
            }
        }
        return properties
    }
}
