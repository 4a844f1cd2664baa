/*
 * Defines analytics events as a sealed class: each variant fixes a type and fills a shared
 * property map through chainable setters. Each setter writes one key and returns the same
 * instance, so ButtonClickEvent().action("tap").buttonType("icon") holds two entries. Setting the
 * same key twice keeps the last value.
 */
package com.syvonix.analytics.events

import com.syvonix.analytics.types.SyvonixEventType

sealed class SyvonixEvent (val type: SyvonixEventType) {
    val props = HashMap<String, Any>()
    /**
     * Returns null for a key that was never set.
     */
    fun getProp(key: String): Any? {
        return props[key]
    }

    fun action(action: String) = apply { props["action"] = action }

    class ButtonClickEvent : SyvonixEvent(SyvonixEventType.ButtonClick) {
        fun buttonType(buttonType: String) = apply { props["button_type"] = buttonType }

        fun subCategory(subCategory: String) = apply { props["sub_category"] = subCategory }

        fun description(description: String) = apply { props["description"] = description }
    }

    class PageViewEvent : SyvonixEvent(SyvonixEventType.PageView) {
        fun description(description: String) = apply { props["description"] = description }
    }

    class SystemInfoEvent : SyvonixEvent(SyvonixEventType.SystemInfo) {
        fun sysActionName(name: String) = apply { props["sys_action_name"] = name }

        fun sysActionDescription(description: String) = apply { props["sys_action_description"] = description }
    }
}
