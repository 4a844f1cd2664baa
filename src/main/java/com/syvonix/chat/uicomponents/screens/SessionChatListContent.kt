/*
 * Fills a lazy chat list and is called with the LazyListScope. Each call emits exactly one of four
 * layouts, tried in order: a full-size spinner while loading, an error row, an empty-chat hint, or
 * the message rows. Message rows are keyed through IndexedItemKey with MessageIdKey over the
 * current list. Each row is drawn by a SessionChatMessageItem, which receives the view model,
 * coroutine scope, scroll state, new-messages bubble flag and the state holders. All state is read
 * inside invoke, so the list reflects the latest values only when invoke runs again.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import kotlinx.coroutines.CoroutineScope

class SessionChatListContent(
    private val loadingState: State<ChatLoadingState>,
    private val sessionChatViewModel: SessionChatViewModel,
    private val messages: State<ArrayList<MessageUiState>>,
    private val newMessage: State<MessageUiState?>,
    private val chatReady: State<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val showNewMessagesBubble: MutableState<Boolean>,
    private val activity: Activity
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The branch order decides what shows when several conditions hold. For example, an empty
        // list while the state is Loading shows the spinner, not the empty-chat text.
        when {
            // Loading state
            loadingState.value == ChatLoadingState.Loading -> {
                lazyColumn.item {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(32.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }
            // Error state
            loadingState.value is ChatLoadingState.Error -> {
                // State.value cannot be smart-cast, so the value is cast explicitly. This relies
                // on the `is` check in this branch's condition having just matched the same value.
                val errorState = loadingState.value as ChatLoadingState.Error
                lazyColumn.item(
                    content = { SessionChatErrorItem(sessionChatViewModel, errorState)(this) }
                )
            }
            // Empty state
            messages.value.isEmpty() && newMessage.value == null && chatReady.value -> {
                lazyColumn.item {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(32.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "No messages yet. Be the first to say something!",
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium,
                            color = Color.Gray
                        )
                    }
                }
            }

            else -> {
                // Messages
                lazyColumn.items(
                    count = messages.value.size,
                    key = IndexedItemKey(
                        MessageIdKey,
                        messages.value
                    ),
                    itemContent = { index -> SessionChatMessageItem(
                        messages.value,
                        sessionChatViewModel,
                        coroutineScope,
                        listState,
                        showNewMessagesBubble,
                        activity,
                        messages,
                        loadingState,
                        newMessage
                    )(this, index) }
                )
                // Loading more indicator
                if (loadingState.value == ChatLoadingState.LoadingMore) {
                    lazyColumn.item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(modifier = Modifier.size(24.dp))
                        }
                    }
                }
            }
        }
    }
}
