/*
 * Turns an entity into what Snowplow needs for a self-describing context: getSchema picks an Iglu
 * schema URI by entity type, and getEntityData copies only the properties that type accepts.
 * getSchema's when is an expression over the sealed type set, so a new entity type must get a
 * branch there before the code compiles.
 */
package com.syvonix.analytics.snowplow.entities

import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.types.SyvonixContextEntityType
import javax.inject.Inject

class SnowPlowContextEntityHelper @Inject constructor() {
     fun getSchema (entity: SyvonixContextEntity): String {
        return when (entity.entityType) {
            SyvonixContextEntityType.User -> "iglu:com.syvonix/user/jsonschema/1-0-4"
            SyvonixContextEntityType.Event -> "iglu:com.syvonix/event/jsonschema/1-0-0"
            SyvonixContextEntityType.PageType -> "iglu:com.syvonix/page_type/jsonschema/1-0-0"
            SyvonixContextEntityType.Session -> "iglu:com.syvonix/session/jsonschema/1-0-0"
        }

    }
     fun getEntityData (entity: SyvonixContextEntity): Map<String, Any> {
        // Absent properties are skipped, so an entity with no id yields an empty map rather than
        // null values.
        val props: MutableMap<String, Any> = HashMap()
        when(entity.entityType) {
            SyvonixContextEntityType.User -> {
                entity.getProp("id")?.let {props["id"] = it}
            }
            SyvonixContextEntityType.Event -> {
                entity.getProp("id")?.let {props["id"] = it}
                entity.getProp("name")?.let {props["name"] = it}
                // No setter writes time_zone or description, so these keys are copied only when a
                // caller puts them into props directly.
                entity.getProp("time_zone")?.let (){props["time_zone"] = it}
            }
            SyvonixContextEntityType.PageType -> {
                entity.getProp("id")?.let {props["id"] = it}
                entity.getProp("description")?.let {props["description"] = it}
            }
            SyvonixContextEntityType.Session -> {
                entity.getProp("id")?.let {props["id"] = it}
                entity.getProp("name")?.let {props["name"] = it}
            }
        }
        return props
    }
}
