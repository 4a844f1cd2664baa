/*
 * The three kinds of analytics event, one per SyvonixEvent subclass.
 */
package com.syvonix.analytics.types

enum class SyvonixEventType {
    ButtonClick,
    PageView,
    SystemInfo
}
