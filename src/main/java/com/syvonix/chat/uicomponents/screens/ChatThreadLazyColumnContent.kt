/*
 * Builds the reversed lazy list for a session chat thread. While loading, or after an error, it
 * shows a single placeholder row. Otherwise it lays out the replies, then a replies count label,
 * an optional load-more spinner and the thread parent message. Because reverseLayout is on, index
 * 0 sits at the bottom and each later item stacks upward, so the parent message ends up topmost.
 * Composing the last reply triggers pagination through the view model. Composing the new reply
 * while the list is at its start clears the shared new-messages bubble flag.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.uicomponents.views.channels.SessionThreadMessageView
import com.syvonix.chat.uicomponents.views.chat.messages.deleted.BoundedSessionMessageView
import com.syvonix.chat.uicomponents.views.chat.messages.failed.FailedToDeliverSessionThreadMessage
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel
import kotlinx.coroutines.CoroutineScope

@Suppress("LONG_METHOD", "LAMBDA_IS_NOT_LAST_PARAMETER")
@Composable
internal fun ChatThreadLazyColumnContent(
    loadingState: State<ChatLoadingState>,
    viewModel: SessionChatThreadViewModel,
    repliesState: State<ArrayList<MessageUiState>>,
    listState: LazyListState,
    showNewMessagesBubble: MutableState<Boolean>,
    activity: Activity,
    newReplyState: State<MessageUiState?>,
    repliesCountState: State<Int>,
    messageState: State<MessageUiState?>,
    coroutineScope: CoroutineScope
) {
    // Reverse layout anchors the list to the bottom edge, so the reply at index 0 appears there
    // and scrolling up reaches the items emitted later.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth(),
        state = listState,
        reverseLayout = true,
        contentPadding = PaddingValues(vertical = 16.dp, horizontal = 16.dp),
    ) {
        when (loadingState.value) {
            ChatLoadingState.Loading -> {
                item {
                    ChatThreadLoading()
                }
                // Returning here skips the replies, the label and the parent item, leaving the
                // spinner as the only row.
                return@LazyColumn
            }

            is ChatLoadingState.Error -> {
                // The value comes from a State getter and cannot be smart cast, so it is read
                // again and cast explicitly.
                val error = loadingState.value as ChatLoadingState.Error
                item {
                    ErrorItem(viewModel, error)(this)
                }
                return@LazyColumn
            }

            else -> {
                /* no-op */
            }
        }
        // Items are keyed by messageId so Compose keeps each row's state when the list changes.
        // Compose requires these keys to be unique, so two replies with the same id would fail.
        itemsIndexed(repliesState.value, key = { _, message: MessageUiState -> message.messageId }) { index, message ->
            when (message.type) {
                MessageType.Reply -> SessionThreadMessageView(
                    sessionMessage = message,
                    mainColor = viewModel.mainColor,
                    userLabel = viewModel.getUserLabel(message.channelId, message.memberProviderId),
                    isFirst = index == 0,
                    onAttendeeDetailsClicked = OpenChatAction(viewModel, activity, message)
                )

                MessageType.Fault -> FailedToDeliverSessionThreadMessage(
                    message = message,
                    isFirst = index == 0,
                    mainColor = viewModel.mainColor,
                    userLabel = viewModel.getUserLabel(message.channelId, message.memberProviderId),
                    onRetryClicked = TryAgainMessageAction(viewModel, message),
                    onDismissClicked = FaultDismissAction(viewModel, message)
                )

                // The text for a deleted message depends on authorship: the user's own deletions
                // get one string resource and everyone else's get another.
                MessageType.Deleted -> if (message.isSelfMessage) {
                    BoundedSessionMessageView(
                        stringResource(R.string.your_session_message_deleted_message),
                        index == 0
                    )
                } else {
                    BoundedSessionMessageView(
                        stringResource(R.string.the_session_message_deleted_message),
                        index == 0
                    )
                }

                MessageType.Blocked -> BoundedSessionMessageView(
                    stringResource(R.string.session_message_blocked_message),
                    index == 0
                )

                else -> { /* no-op */
                }
            }

            //Paginating when reaching the last reply
            if (index == repliesState.value.size - 1 && loadingState.value != ChatLoadingState.LoadingEnd) {
                // Reaching the final index means the topmost reply was composed. Unless loading
                // has reached its end, more replies are requested and the list is scrolled to that
                // index. For example, with 20 replies this runs when index 19 is composed.
                viewModel.paginate()
                scrollToPosition(coroutineScope, listState, repliesState.value.size - 1)
            }

            //Hide the "new messages" bubble once the new reply is shown and the list is scrolled to the start
            if (message.messageId == newReplyState.value?.messageId && listState.firstVisibleItemScrollOffset == 0) {
                // The bubble clears only once the new reply is composed and the first visible item
                // has no scroll offset.
                showNewMessagesBubble.value = false
            }
        }

        // This is emitted after the replies, so with reverse layout the count label sits above
        // them.
        item {
            RepliesCountLabel(repliesCountState)(this)
        }

        // The spinner appears only while more replies load, between the count label and the parent
        // message.
        if (loadingState.value == ChatLoadingState.LoadingMore) {
            item {
                ChatThreadLoading()
            }
        }

        // The parent item is added only when a thread message is present. Because it is emitted
        // last, it renders at the very top.
        messageState.value?.let { message ->
            item {
                ThreadParentItem(
                    threadMessage = message,
                    sessionChatThreadViewModel = viewModel,
                    messageState = messageState,
                    activity = activity
                )(this)
            }
        }
    }
}
