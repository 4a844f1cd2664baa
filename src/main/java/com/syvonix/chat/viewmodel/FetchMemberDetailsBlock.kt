package com.syvonix.chat.viewmodel

import kotlinx.coroutines.CoroutineScope

class ChatViewModelInitChatClosure1x1(
    private val model: ChatViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        model.fetchMemberDetails(model.channelId)
    }
}
