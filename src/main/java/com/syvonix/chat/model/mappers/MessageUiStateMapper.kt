/*
 * Converts chat SDK Message objects into MessageUiState values and then works out the spacing
 * around each bubble. Callers map a list with messagesListToMessagesUiStateList, which reverses
 * its order. They then pass the resulting mutable list to messagesUiDecoration, which reads each
 * item's neighbours at i - 1 and i + 1 and stores a new PrivateMessageUiComponents on every item.
 * The companion helpers read user extraData keys and fall back to empty strings, so missing
 * profile fields never stop the mapping.
 */
package com.syvonix.chat.model.mappers

import android.content.Context
import androidx.compose.ui.unit.dp
import com.syvonix.chat.model.ui.MessageOwner
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.model.ui.PrivateMessageUiComponents
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.util.DateHelper
import com.syvonix.chat.util.getIdFromCid
import io.getstream.chat.android.client.models.Message
import javax.inject.Inject

/**
 * The injected context is used here only to format each message's chat time.
 */
class MessageUiStateMapper @Inject constructor(
    val appContext: Context
) {

    companion object {
        fun getName(message: Message): String {
            // Returns "" when the key is absent, holds a non-String value, or the lookup throws
            // NoSuchElementException; getPhotoUrl, getTitle and getCompany repeat this pattern for
            // their own keys.
            return try {
                val name = message.user.extraData["name"]
                if (name != null && name is String) name else ""
            } catch (e: NoSuchElementException) {
                ""
            }
        }

        fun getPhotoUrl(message: Message): String {
            return try {
                val photoUrl = message.user.extraData["photoUrl"]
                if (photoUrl != null && photoUrl is String) photoUrl else ""
            } catch (e: NoSuchElementException) {
                ""
            }
        }

        fun getTitle(message: Message): String {
            return try {
                val title = message.user.extraData["title"]
                if (title != null && title is String) title else ""
            } catch (e: NoSuchElementException) {
                ""
            }
        }

        fun getCompany(message: Message): String {
            return try {
                val company = message.user.extraData["company"]
                if (company != null && company is String) company else ""
            } catch (e: NoSuchElementException) {
                ""
            }
        }

        fun getParticipantsPhotoUrls(message: Message): MutableList<String> {
            return try {
                // Missing or non-String photoUrl values become "", so the list keeps one entry per
                // thread participant in order; any exception while mapping yields an empty list
                // instead.
                val response = message.threadParticipants.map { user ->
                    user.extraData["photoUrl"].let { if (it == null || it !is String) "" else it }
                }
                response.toMutableList()
            } catch (e: Exception) {
                mutableListOf()
            }
        }

        fun getTitleAndCompany(title: String, company: String): String {
            // Example: title "Engineer" with company "" gives "Engineer"; both set gives "Engineer
            // @ Acme"; both empty gives "".
            return if (title.isEmpty() and company.isEmpty()) "" else if (company.isEmpty()) title else if (title.isEmpty()) company else "$title @ $company"
        }
    }

    fun messageToMessageUiState(message: Message, ownProviderId: String): MessageUiState {
        // Arguments are positional, so their order must match the MessageUiState constructor;
        // isSelfMessage is true only when the sender's user id equals ownProviderId.
        return MessageUiState(
            message.cid.getIdFromCid(),
            message.cid,
            message.id,
            getName(message),
            getPhotoUrl(message),
            message.user.id,
            message.text,
            getTitleAndCompany(getTitle(message), getCompany(message)),
            message.createdAt,
            DateHelper.getChatTimeFormat(message.createdAt, appContext),
            message.user.id == ownProviderId,
            MessageType.getMessageType(message.type),
            message.replyCount,
            getParticipantsPhotoUrls(message)
        )
    }

    // Maps the messages in reverse order.
    fun messagesListToMessagesUiStateList(
        list: List<Message>,
        ownProviderId: String
    ): MutableList<MessageUiState> {
        val messagesUiState = mutableListOf<MessageUiState>()
        // For three messages the indices visited are 2, 1, 0; an empty list gives the empty range
        // -1 downTo 0 and an empty result.
        for (i in list.size - 1 downTo 0) {
            messagesUiState.add(messageToMessageUiState(list[i], ownProviderId))
        }
        return messagesUiState
    }

    // Sets the bubble paddings of each message depending on who sent the neighbouring messages.
    fun messagesUiDecoration(list: MutableList<MessageUiState>) {
        // An empty list is left unchanged, and a single item sees None on both sides.
        list.forEachIndexed { i, message ->
            val messageSender =
                when {
                    (i == list.size - 1) -> MessageOwner.None
                    // Despite its name, messageSender describes the item at i + 1, while
                    // previousMessageSender describes the item at i - 1.
                    list[i + 1].isSelfMessage -> MessageOwner.Self
                    else -> MessageOwner.Member
                }
            val previousMessageSender =
                when {
                    (i == 0) -> MessageOwner.None
                    list[i - 1].isSelfMessage -> MessageOwner.Self
                    else -> MessageOwner.Member
                }

            var bottomPadding = 10.dp
            var topPadding = 10.dp

            // Example: a self message that is followed at i + 1 by a member message, or that is
            // the last item, gets 0dp bottom padding and keeps 10dp top padding; a member message
            // followed by a self message, or last, gets 0dp top padding.
            if (message.isSelfMessage) {
                bottomPadding =
                    when (messageSender) {
                        MessageOwner.Member -> 0.dp
                        MessageOwner.None -> 0.dp
                        else -> bottomPadding
                    }
            } else {
                topPadding =
                    when (messageSender) {
                        MessageOwner.Self -> 0.dp
                        MessageOwner.None -> 0.dp
                        else -> topPadding
                    }
            }

            val startPadding = if (message.isSelfMessage) mainPadding else 64.dp
            val endPadding = if (message.isSelfMessage) 64.dp else mainPadding

            // Gives 8dp when the item at i - 1 and this item are both self, 16dp when exactly one
            // of them is self, and 8dp when neither is; None counts as not self.
            val seenTopPadding =
                if (previousMessageSender == MessageOwner.Self) if (message.isSelfMessage) 8.dp else 16.dp
                else if (message.isSelfMessage) 16.dp else 8.dp

            // Only the last item in the list gets 16dp here.
            val seenPadding = if (i == list.size - 1) 16.dp else 0.dp

            if (message.privateChatUiComponents == null)
                // Components are rebuilt on every call, so decorating again after the list changes
                // recomputes paddings from the new neighbours.
                message.privateChatUiComponents =
                    PrivateMessageUiComponents(
                        topPadding,
                        bottomPadding,
                        10.dp,
                        10.dp,
                        endPadding,
                        seenPadding,
                        startPadding,
                        seenTopPadding
                    )
            else
                message.privateChatUiComponents =
                    PrivateMessageUiComponents(
                        topPadding,
                        bottomPadding,
                        10.dp,
                        10.dp,
                        endPadding,
                        seenPadding,
                        startPadding,
                        seenTopPadding
                    )
        }
    }
}
