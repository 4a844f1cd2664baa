/*
 * Renders a chat thread screen with a toolbar, a list of replies and, at the bottom, either a
 * message field or a banned-user notice, all driven by flows collected from the view model. Host
 * lifecycle events are passed to the view model through an observer that stays registered only
 * while this composable is in composition. Effects keyed on the new-reply, open-keyboard and
 * message-deleted flows react to each change. A new reply either calls scrollToLatest or raises
 * the new-messages bubble, an open-keyboard signal focuses the field and shows the keyboard, and a
 * deletion leaves the screen. The list content, the bubble and its action all share one list
 * state, coroutine scope and bubble flag.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.views.chat.ChatNewMessagesBubble
import com.syvonix.chat.uicomponents.views.chat.ChatTextField
import com.syvonix.chat.uicomponents.views.chat.ChatThreadToolBar
import com.syvonix.chat.uicomponents.views.chat.general.UserBannedView
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ChatThreadScreen(
    sessionChatThreadViewModel: SessionChatThreadViewModel,
    activity: Activity?,
) {

    // Each collectAsState keeps its flow subscribed while composed, and a new value recomposes
    // readers or restarts any LaunchedEffect keyed on it.
    val messageState = sessionChatThreadViewModel.messageState.collectAsState()
    val repliesState = sessionChatThreadViewModel.repliesState.collectAsState()
    val loadingStatus = sessionChatThreadViewModel.loadingStatus.collectAsState()
    val newReplyStatus = sessionChatThreadViewModel.newReplyStatus.collectAsState()
    val chatReadyStatus = sessionChatThreadViewModel.chatReadyStatus.collectAsState()
    val repliesCountStatus = sessionChatThreadViewModel.repliesCountStatus.collectAsState()
    val openKeyboardStatus = sessionChatThreadViewModel.openKeyboardStatus.collectAsState()
    val messageDeletedStatus = sessionChatThreadViewModel.messageDeletedStatus.collectAsState()
    val userBannedState = sessionChatThreadViewModel.userBannedState.collectAsState()

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // It is remembered so it survives recomposition, and it holds ON_ANY until the observer
    // delivers the first real event.
    val latestLifecycleEvent: MutableState<Lifecycle.Event> = remember {
        mutableStateOf(Lifecycle.Event.ON_ANY)
    }
    // The effect is keyed on the lifecycle, so a different owner gets its observer swapped. A
    // newly added observer also receives catch-up events up to the lifecycle's current state, so
    // the view model sees ON_CREATE, ON_START and later events at once.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            latestLifecycleEvent.value = event
            sessionChatThreadViewModel.onLifeCycleEvent(event)
        }

        lifecycle.addObserver(observer)

        // Removing the observer stops events from reaching the view model after this screen leaves
        // composition.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val showNewMessagesBubble = remember {
        mutableStateOf(false)
    }

    // The effect runs again whenever the flow emits a different value. A null value, meaning no
    // reply yet, does nothing.
    LaunchedEffect(newReplyStatus.value) {
        newReplyStatus.value?.let { newMessageState ->
            // at the latest reply, the list keeps it in view at index 1 as the new one goes in above it
            val shouldScrollToBottom = newMessageState.isSelfMessage ||
                    (listState.firstVisibleItemIndex <= 1 && listState.firstVisibleItemScrollOffset == 0)
            // For example, another user's reply arriving while the list shows index 5 sets the
            // bubble. At index 1 with offset 0, or for the user's own reply, the list scrolls
            // instead.
            if (!shouldScrollToBottom) {
                showNewMessagesBubble.value = true
            } else {
                // Launching in the remembered scope means the scroll is not cancelled if another
                // reply restarts this effect mid-scroll.
                coroutineScope.launch {
                    scrollToLatest(coroutineScope, listState)
                }
            }
        }
    }

    val requester = remember {
        FocusRequester()
    }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Only true acts. False leaves focus and keyboard as they are.
    LaunchedEffect(openKeyboardStatus.value) {
        if (openKeyboardStatus.value) {
            // requestFocus throws if the requester is attached to no field, as when the banned
            // view replaces ChatTextField, and the catch absorbs that.
            try {
                requester.requestFocus()
                // Waits 100 ms after requesting focus before asking the keyboard to show.
                delay(100)
                keyboardController?.show()
            } catch (exception: Exception) { }
        }
    }

    // True pops the screen through the activity's back handling. With a null activity nothing
    // happens.
    LaunchedEffect(messageDeletedStatus.value) {
        messageDeletedStatus.value.let {
            if (it) {
                activity?.onBackPressed()
            }
        }
    }

    SessionChatTheme {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ChatThreadToolBar(
                activity,
                stringResource(id = R.string.chat_thread_toolbar_title),
                subTitle = sessionChatThreadViewModel.channelName,
                showAction = false,
                mainColor = sessionChatThreadViewModel.mainColor,
                onActionClicked = NoOpAction
            )
            // weight(1f) gives the box all height left over by the toolbar and bottom row, keeping
            // the input pinned to the bottom.
            Box(
                modifier = Modifier
                    .weight(1.0f)
                    .background(color = MaterialTheme.colors.background)
                    .wrapContentSize(align = Alignment.TopCenter),
                contentAlignment = Alignment.TopStart
            ) {
                ChatThreadLazyColumnContent(
                        loadingState = loadingStatus,
                        viewModel = sessionChatThreadViewModel,
                        repliesState = repliesState,
                        coroutineScope = coroutineScope,
                        listState = listState,
                        showNewMessagesBubble = showNewMessagesBubble,
                        activity = activity!!,
                        newReplyState = newReplyStatus,
                        repliesCountState = repliesCountStatus,
                        messageState = messageState,
                    )

                // Box stacks its children, so the bubble is drawn over the bottom edge of the
                // list.
                if (showNewMessagesBubble.value) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(10.dp)
                    ) {
                        ChatNewMessagesBubble(
                            ScrollToLatestAction(coroutineScope, listState, showNewMessagesBubble)
                        )
                    }
                }
            }

            // A banned user sees the notice in place of the text field, so the focus requester
            // from the effect above is then unattached.
            if (userBannedState.value) {
                UserBannedView(
                    activity,
                    sessionChatThreadViewModel.contactEmail
                )
            } else {
                // Input is enabled only while chatReadyStatus is true, and focusRequester links
                // this field to the requester used by the keyboard effect.
                ChatTextField(
                    modifier = Modifier
                        .focusRequester(requester),
                    onTyping = NoOpAction,
                    isEnabled = chatReadyStatus.value,
                    mainColor = sessionChatThreadViewModel.mainColor,
                    hideKeyboardAfterMessaging = true,
                    sendMessage = SendMessageAction(sessionChatThreadViewModel),
                )
            }
        }

    }
}
