/*
 * Sends an analytics event when a text reply is posted in a session chat.
 */
package com.syvonix.chat.util

import com.syvonix.analytics.AnalyticsReporter
import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.events.SyvonixEvent
import com.syvonix.analytics.types.Action
import com.syvonix.analytics.types.Channel
import com.syvonix.analytics.types.Message
import javax.inject.Inject
import org.json.JSONObject

class ChatReporter @Inject constructor(private val analyticsReporter: AnalyticsReporter) {

    /**
     * The channel is always tagged as a session chat and the message as text; only the id and name
     * vary.
     */
    fun reportChatMessageSentSystemInfoButton(channelId: String, channelName: String) {
        // The keys and values are put into a JSON object whose string form becomes the action
        // description.
        val description = JSONObject(
            mapOf(
                Channel.Keys.CHANNEL_ID to channelId,
                Channel.Keys.CHANNEL_TITLE to channelName,
                Channel.Keys.CHANNEL_TYPE to Channel.Values.SESSION_CHAT,
                Message.Keys.MESSAGE_TYPE to Message.Values.TEXT
            )
        )
        // The same id and name are also passed as the session context entity, so the event is tied
        // to the session.
        analyticsReporter.reportEvent(
            SyvonixEvent.SystemInfoEvent()
                .sysActionName(Action.Values.CHAT_REPLY)
                .sysActionDescription(description.toString())
                .action(Action.Values.CHAT_REPLY),
            SyvonixContextEntity.SessionEntity().id(channelId).name(channelName)
        )
    }
}
