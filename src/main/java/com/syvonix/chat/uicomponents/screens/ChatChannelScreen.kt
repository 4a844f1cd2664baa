/*
 * Shows one chat conversation: a toolbar with the other member and the unread count, a
 * bottom-anchored message list, and a text field for sending. Each of the view model's seven state
 * flows is collected into Compose state, so a change in any of them recomposes the screen. The
 * list shows a spinner, a retry view, or the messages, depending on the loading state. Composing
 * the last message asks the view model for another page. A new value in newMessageState scrolls
 * the list back to index 0.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.R
import com.syvonix.chat.activities.ChatActivity
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.uicomponents.views.chat.ChatBubble
import com.syvonix.chat.uicomponents.views.chat.ChatTextField
import com.syvonix.chat.uicomponents.views.chat.ChatToolBar
import com.syvonix.chat.uicomponents.views.chat.messages.blocked.BlockedMessageChatBubble
import com.syvonix.chat.uicomponents.views.chat.messages.deleted.BoundedSessionMessageView
import com.syvonix.chat.uicomponents.views.chat.messages.failed.FailedToDeliverChatBubble
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.viewmodel.ChatViewModel

@Composable
fun ChatChannelScreen(chatViewModel: ChatViewModel, activity: ChatActivity) {
    val userDetails by chatViewModel.chatUserDetails.collectAsState()
    val messages by chatViewModel.messagesState.collectAsState()
    val loadingState by chatViewModel.loadingState.collectAsState()
    val isTyping by chatViewModel.typingState.collectAsState()
    val chatReady by chatViewModel.chatReadyState.collectAsState()
    val newMessage by chatViewModel.newMessageState.collectAsState()
    val unreadCount by chatViewModel.unreadCountState.collectAsState()
    // listState is shared between the list and the scroll-to-latest effect, so the effect moves
    // the same list the user sees.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Forwards every lifecycle event to the view model while the screen is composed. The observer
    // is removed when the screen leaves composition or the lifecycle changes.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event -> chatViewModel.onLifeCycleEvent(event) }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    // Runs again each time newMessage changes to a different value. A null value is skipped, and
    // the scroll itself runs in a separate coroutine in coroutineScope.
    LaunchedEffect(newMessage) {
        if (newMessage != null) scrollToLatest(coroutineScope, listState)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // A null unread count is passed as 0, which hides the toolbar badge.
        ChatToolBar(activity, userDetails.name, userDetails.photoUrl, userDetails.titleAndCompany, unreadCount ?: 0, isTyping)
        Box(modifier = Modifier.weight(1f)) {
            // With reverseLayout, index 0 is drawn at the bottom and later indices stack upward,
            // so scrolling to index 0 shows the bottom of the chat.
            LazyColumn(state = listState, reverseLayout = true) {
                // The state is bound to a local val, so every branch and item lambda below sees
                // the same snapshot of it.
                when (val state = loadingState) {
                    ChatLoadingState.Loading -> item { ProgressBar() }
                    is ChatLoadingState.Error -> item { ErrorView { chatViewModel.tryAgainError() } }
                    else -> {
                        // messageId is the item key, so each message keeps its place and item
                        // state when others are added. Ids must be unique within the list.
                        itemsIndexed(messages, key = { _, message -> message.messageId }) { index, message ->
                            when (message.type) {
                                // Each message type gets its own bubble; any type not named here
                                // uses the plain ChatBubble.
                                MessageType.Blocked -> BlockedMessageChatBubble(message = message)
                                // Retrying a failed message hands the view model both its id and
                                // its original text.
                                MessageType.Fault -> FailedToDeliverChatBubble(messageUiState = message) {
                                    chatViewModel.tryAgainMessage(message.messageId, message.messageText)
                                }
                                // A deleted message shows a fixed string in place of its text.
                                // isFirst is true, so no divider is drawn under it.
                                MessageType.Deleted ->
                                    BoundedSessionMessageView(stringResource(R.string.the_session_message_deleted_message), true)
                                else -> ChatBubble(message = message)
                            }
                            // The last index is the top of the reversed list, so reaching it asks
                            // for more. Example: with 30 messages, composing index 29 calls
                            // paginate, unless the state is LoadingEnd, which means no more pages
                            // remain.
                            if (index == messages.size - 1 && state != ChatLoadingState.LoadingEnd) chatViewModel.paginate()
                        }
                        // This item comes after the messages, so with the reversed layout the
                        // spinner appears above the oldest message.
                        if (state == ChatLoadingState.LoadingMore) item { LoadingMoreView() }
                    }
                }
            }
        }
        // Input is enabled only once chatReady is true. Typing and sending go straight to the view
        // model's typing and sendMessage.
        ChatTextField(
            onTyping = chatViewModel::typing,
            isEnabled = chatReady,
            mainColor = chatViewModel.mainColor,
            hideKeyboardAfterMessaging = false,
            sendMessage = chatViewModel::sendMessage
        )
    }
}
