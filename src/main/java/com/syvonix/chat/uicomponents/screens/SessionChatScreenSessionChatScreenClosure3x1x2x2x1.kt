package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SessionChatScreenSessionChatScreenClosure3x1x2x2x1(
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val showNewMessagesBubble: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        scrollToPosition(coroutineScope, listState, 0)
        showNewMessagesBubble.value = false
    }
}
