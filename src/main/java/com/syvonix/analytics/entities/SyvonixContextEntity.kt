/*
 * Models the typed context entities attached to events. Each subclass fixes a default entity type
 * and offers chained setters that write into a shared string-keyed property map, which is read
 * back through getProp.
 */
package com.syvonix.analytics.entities

import com.syvonix.analytics.types.SyvonixContextEntityType

sealed class SyvonixContextEntity (val entityType: SyvonixContextEntityType) {
    /**
     * Values are non-null, so getProp returning null means only that the key was never set.
     */
    val props = HashMap<String, Any>()
    fun getProp(key: String): Any? {
        return props[key]
    }

    /**
     * The type defaults to User, but a caller may pass another, which changes the schema and
     * fields chosen in SnowPlowContextEntityHelper.
     */
    class UserEntity (val name : SyvonixContextEntityType = SyvonixContextEntityType.User) : SyvonixContextEntity(name){
        /**
         * apply returns the same instance, so setters chain, e.g. UserEntity().id("42") yields a
         * user entity whose props hold id = "42".
         */
        fun id(id: String) = apply { props["id"] = id }
    }

    class PageViewEntity (val name : SyvonixContextEntityType = SyvonixContextEntityType.PageType) : SyvonixContextEntity(name){
        fun id(id: String) = apply { props["id"] = id }
    }

    class EventEntity (val name: SyvonixContextEntityType = SyvonixContextEntityType.Event) : SyvonixContextEntity(name){
        fun id(id: String) = apply { props["id"] = id }

        fun name(name: String) = apply { props["name"] = name }
    }

    class SessionEntity (val name: SyvonixContextEntityType = SyvonixContextEntityType.Session) : SyvonixContextEntity(name){
        fun id(id: String) = apply { props["id"] = id }

        fun name(name: String) = apply { props["name"] = name }
    }
}
