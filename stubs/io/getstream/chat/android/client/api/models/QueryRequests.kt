// Stand-in for Stream Chat's query requests (io.getstream.chat.android.client.api.models, 5.x):
// the fields the in-memory chat server reads.
package io.getstream.chat.android.client.api.models

import io.getstream.chat.android.client.models.FilterObject

/**
 * Only LESS_THAN exists here; the library's Pagination also offers GREATER_THAN and other
 * directions.
 */
enum class Pagination {
    LESS_THAN
}

class QueryChannelRequest {
    internal var messagesLimit = 0
    internal var lessThanId: String? = null
    internal var watch = false

    fun withMessages(limit: Int) = apply { messagesLimit = limit }

    fun withMessages(direction: Pagination, messageId: String, limit: Int) = apply {
        if (direction == Pagination.LESS_THAN) lessThanId = messageId
        messagesLimit = limit
    }

    fun withWatch() = apply { watch = true }
}

data class QueryChannelsRequest(
    val filter: FilterObject,
    val offset: Int = 0,
    val limit: Int,
    val messageLimit: Int = 0,
) {
    var watch: Boolean = true
}
