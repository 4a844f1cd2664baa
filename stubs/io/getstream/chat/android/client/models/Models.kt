// Stand-in for Stream Chat's models (io.getstream.chat.android.client.models, 5.x): the fields the
// project reads, filled by the in-memory chat server. Filters are evaluated by that server.
package io.getstream.chat.android.client.models

import java.util.Date

data class User(
    val id: String = "",
    val extraData: MutableMap<String, Any> = mutableMapOf(),
    val banned: Boolean = false,
    val unreadChannels: Int = 0,
) {
    val name: String get() = extraData["name"] as? String ?: ""
}

data class ConnectionData(val user: User)

data class Member(
    val user: User,
    val extraData: Map<String, Any> = emptyMap(),
)

data class Message(
    val id: String = "",
    val cid: String = "",
    val text: String = "",
    val type: String = "",
    val user: User = User(),
    val createdAt: Date? = null,
    val parentId: String? = null,
    val replyCount: Int = 0,
    val threadParticipants: List<User> = emptyList(),
)

data class Channel(
    val cid: String,
    val id: String,
    val type: String,
    val members: List<Member>,
    val messages: List<Message>,
    val unreadCount: Int?,
    val extraData: Map<String, Any>,
) {
    val name: String get() = extraData["name"] as? String ?: ""
}

sealed class FilterObject {
    internal abstract fun matches(fields: Map<String, Any?>): Boolean
}

private fun asCollection(value: Any?): Collection<Any?> = value as? Collection<Any?> ?: listOf(value)

private class EqFilter(val field: String, val value: Any) : FilterObject() {
    override fun matches(fields: Map<String, Any?>) = value in asCollection(fields[field])
}

private class InFilter(val field: String, val values: List<Any>) : FilterObject() {
    override fun matches(fields: Map<String, Any?>) = asCollection(fields[field]).any { it in values }
}

private class AndFilter(val filters: List<FilterObject>) : FilterObject() {
    override fun matches(fields: Map<String, Any?>) = filters.all { it.matches(fields) }
}

object Filters {
    fun eq(fieldName: String, value: Any): FilterObject = EqFilter(fieldName, value)

    fun `in`(fieldName: String, values: List<Any>): FilterObject = InFilter(fieldName, values)

    fun and(vararg filters: FilterObject): FilterObject = AndFilter(filters.toList())
}
