/*
 * Shows a live chat session driven by a SessionChatViewModel. It collects the view model's
 * message, loading, new-message, readiness and ban flows as Compose state, and it passes the
 * host's lifecycle events to the view model. The screen is laid out as a toolbar, a reversed
 * message list, and either an input field or a ban notice. When a new message arrives, the list
 * scrolls to the latest entry if the sender is the user or the list is already at the bottom;
 * otherwise a tappable bubble offers the scroll. A ten-row placeholder skeleton is defined
 * alongside.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.views.channels.ChannelsToolBar
import com.syvonix.chat.uicomponents.views.chat.ChatNewMessagesBubble
import com.syvonix.chat.uicomponents.views.chat.ChatTextField
import com.syvonix.chat.uicomponents.views.chat.general.UserBannedView
import com.syvonix.chat.uicomponents.views.skeletons.SkeletonColorAnimation
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import kotlinx.coroutines.launch

@Composable
fun SessionChatScreen(
    sessionChatViewModel: SessionChatViewModel,
    activity: Activity
) {
    val messages: State<ArrayList<MessageUiState>> =
        sessionChatViewModel.messagesState.collectAsState()
    val loadingState: State<ChatLoadingState> = sessionChatViewModel.loadingStatus.collectAsState()
    val newMessageState: State<MessageUiState?> =
        sessionChatViewModel.newMessageStatus.collectAsState()
    val chatReadyState: State<Boolean> = sessionChatViewModel.chatReadyStatus.collectAsState()
    val userBannedState: State<Boolean> = sessionChatViewModel.userBannedState.collectAsState()

    val lifecycle: Lifecycle = LocalLifecycleOwner.current.lifecycle

    // Holds ON_ANY until the observer delivers the first real event.
    val latestLifecycleEvent = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }

    // Keyed on the lifecycle, so a new owner swaps the observer. onDispose stops events from
    // reaching the view model once the screen leaves composition. On adding, the registry replays
    // the events up to the current state, so the view model gets, for example, ON_CREATE, ON_START
    // and ON_RESUME at once.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            latestLifecycleEvent.value = event
            sessionChatViewModel.onLifeCycleEvent(event)
        }

        lifecycle.addObserver(observer)

        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    // One list state is shared by the list, the auto-scroll effect and the bubble's scroll action.
    val lazyState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val showBottomNewMessageBubble = remember { mutableStateOf(false) }
    // Follow new messages unless the user has scrolled away from the latest one
    // (the list keeps its first item in view as a new one goes in above it: at the latest, index 1)
    LaunchedEffect(newMessageState.value) {
        newMessageState.value?.let {
            // In the reversed list, index 0 sits at the bottom. If the first visible index is 4,
            // or the offset is nonzero, the user is reading older messages, so only the bubble
            // appears. Own messages always scroll regardless of position.
            if (it.isSelfMessage || (lazyState.firstVisibleItemIndex <= 1 && lazyState.firstVisibleItemScrollOffset==0)) {
                coroutineScope.launch {
                    scrollToLatest(coroutineScope, lazyState)
                }
            } else {
                showBottomNewMessageBubble.value = true
            }
        }
    }

    SessionChatTheme {
        Column(modifier = Modifier.fillMaxSize()) {
            ChannelsToolBar(
                activity,
                sessionChatViewModel.channelName,
                false,
                sessionChatViewModel.mainColor,
                NoOpAction
            )
            // weight(1f) gives the list all the height left between the toolbar and the input
            // area.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(MaterialTheme.colors.background)
                    .wrapContentSize(Alignment.TopCenter)
            ) {
                // reverseLayout puts item 0 at the bottom. SessionChatListContent returns a
                // LazyListScope extension, which is invoked here with the list's own scope as
                // receiver.
                LazyColumn(modifier = Modifier.fillMaxWidth(), state = lazyState, reverseLayout = true, content = {
                    SessionChatListContent(
                        loadingState, sessionChatViewModel, messages, newMessageState, chatReadyState,
                        coroutineScope, lazyState, showBottomNewMessageBubble, activity
                    ).invoke(this)
                })
                // The bubble is drawn over the bottom of the list rather than taking layout space.
                if (showBottomNewMessageBubble.value) {
                    Box(modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(10.dp)) {
                        ChatNewMessagesBubble {
                            coroutineScope.launch {
                                scrollToLatest(coroutineScope, lazyState)
                                // Cleared inside the same coroutine, after scrollToLatest returns.
                                showBottomNewMessageBubble.value = false
                            }
                        }
                    }
                }
            }
            // A banned user sees the ban view, with the contact email, instead of the input field.
            if (userBannedState.value) {
                UserBannedView(activity = activity, sessionChatViewModel.contactEmail)
            } else {
                // Input stays disabled until the view model reports the chat ready.
                ChatTextField(
                    onTyping = sessionChatViewModel::startedTyping,
                    isEnabled = chatReadyState.value,
                    mainColor = sessionChatViewModel.mainColor,
                    hideKeyboardAfterMessaging = true,
                    sendMessage = SendSessionMessageAction(sessionChatViewModel)
                )
            }
        }
    }
}

/**
 * Draws ten placeholder rows inside SkeletonColorAnimation. Each row is a 35dp circle followed by
 * a bar that fills the remaining width and is at least 40dp tall.
 */
@Composable
fun SessionChatLoadingSkeleton() {
    SkeletonColorAnimation() {
        Column {
            repeat(10) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SkeletonItemView(
                        modifier = Modifier
                            .padding(start = 5.dp, top = 3.dp, end = 5.dp, bottom = 3.dp)
                            .size(35.dp),
                        isCircular = true
                    )
                    SkeletonItemView(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 3.dp, end = 5.dp, bottom = 3.dp)
                            .weight(1f)
                            .heightIn(min = 40.dp),
                        isCircular = false
                    )
                }
            }
        }
    }
}
