/*
 * Holds the time set by updateLastSyncedConnectionDate. syncHistory fetches the given channels'
 * events since then and replays each one through onEvent.
 */
package com.syvonix.chat.moderators.helpers

import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.events.ChatEvent
import java.util.Date
import javax.inject.Inject

/** Replays the events missed while the connection was down. */
class SyncHistoryManager @Inject constructor(private val streamChat: StreamChat) {
    private var lastSyncedConnectionDate: Date? = null

    fun syncHistory(cids: List<String>, onEvent: (ChatEvent) -> Unit) {
        // When no date is held, there is nothing to sync.
        val since = lastSyncedConnectionDate ?: return
        streamChat.getClient().getSyncHistory(cids, since).enqueue { result ->
            if (result.isSuccess) {
                // The date is cleared only on success, so a failed call keeps it and the next call
                // retries from the same time.
                lastSyncedConnectionDate = null
                result.data().forEach(onEvent)
            }
        }
    }

    fun updateLastSyncedConnectionDate() {
        lastSyncedConnectionDate = Date()
    }
}
