/*
 * Lists the four context entity kinds: event, session, page type and user.
 */
package com.syvonix.analytics.types

enum class SyvonixContextEntityType {
    Event,
    Session,
    PageType,
    User
}
