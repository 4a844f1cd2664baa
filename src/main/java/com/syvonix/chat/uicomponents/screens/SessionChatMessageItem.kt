/*
 * Draws one entry of a session chat lazy list according to the message's type, and also runs list
 * side effects while it composes. Regular and failed messages get full views whose callbacks open
 * the chat activity, open a thread or retry, all through SessionChatViewModel. Blocked messages
 * and the user's own deleted messages get bounded placeholder text. While an item composes, the
 * class reads messagesDelegate, loadingStateDelegate and newMessageDelegate to decide whether to
 * paginate and whether to clear the new messages bubble flag it shares with the caller.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.uicomponents.views.chat.SessionMessageView
import com.syvonix.chat.uicomponents.views.chat.messages.deleted.BoundedSessionMessageView
import com.syvonix.chat.uicomponents.views.chat.messages.failed.FailedToDeliverSessionChatMessage
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Indexed item content
 *
 * This is the item content for a given index. Reaching the last item paginates
 * unless loading has ended, and showing the newest message at the top hides the
 * new messages bubble.
 */
class SessionChatMessageItem(
    private val items: List<MessageUiState>,
    private val sessionChatViewModel: SessionChatViewModel,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val showNewMessagesBubble: MutableState<Boolean>,
    private val activity: Activity,
    private val messagesDelegate: State<List<MessageUiState>>,
    private val loadingStateDelegate: State<ChatLoadingState>,
    private val newMessageDelegate: State<MessageUiState?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items; an index past its end throws.
        val messageUiState = items[index]
        when (messageUiState.type) {
            com.syvonix.chat.model.ui.MessageType.Regular -> {
                // The index == 0 flag tells the view whether this entry is the first item of the
                // list.
                SessionMessageView(
                    messageUiState,
                    index == 0,
                    sessionChatViewModel.mainColor,
                    sessionChatViewModel.getUserLabel(
                        messageUiState.channelId,
                        messageUiState.memberProviderId
                    ),
                    { sessionChatViewModel.startChatActivity(activity, messageUiState) },
                    { sessionChatViewModel.startChatThreadScreen(activity, messageUiState.messageId) }
                )
            }

            com.syvonix.chat.model.ui.MessageType.Blocked -> {
                BoundedSessionMessageView(
                    stringResource(R.string.session_message_blocked_message),
                    index == 0
                )
            }

            com.syvonix.chat.model.ui.MessageType.Deleted -> {
                // A deleted message from another member matches this branch but draws nothing, so
                // its item stays empty.
                if (messageUiState.isSelfMessage) {
                    BoundedSessionMessageView(
                        stringResource(R.string.your_session_message_deleted_message),
                        index == 0
                    )
                }
            }

            com.syvonix.chat.model.ui.MessageType.Fault -> {
                FailedToDeliverSessionChatMessage(
                    messageUiState,
                    index == 0,
                    sessionChatViewModel.mainColor,
                    sessionChatViewModel.getUserLabel(
                        messageUiState.channelId,
                        messageUiState.memberProviderId
                    ),
                    { sessionChatViewModel.startChatActivity(activity, messageUiState) },
                    {
                        // The retry passes the failed message's own id and text back to the view
                        // model.
                        sessionChatViewModel.tryAgainMessage(
                            messageUiState.messageId,
                            messageUiState.messageText
                        )
                    }
                )
            }

            else -> Unit
        }
        // The size comes from messagesDelegate, not items. For example, with 20 messages only
        // index 19 qualifies, and only while the state is not LoadingEnd. The check runs on every
        // composition of that item, so a recomposition can call paginate again.
        if (index == messagesDelegate.value.size - 1
            && loadingStateDelegate.value != ChatLoadingState.LoadingEnd) {
            sessionChatViewModel.paginate()
            // The scroll target is the last index of the current list, 19 in the example above.
            scrollToPosition(coroutineScope, listState, messagesDelegate.value.size - 1)
        }
        if (messageUiState.messageId == newMessageDelegate.value?.messageId) {
            // The bubble is hidden only when the first visible item has a scroll offset of zero
            // pixels.
            if (listState.firstVisibleItemScrollOffset == 0) {
                showNewMessagesBubble.value = false
            }
        }
    }
}
