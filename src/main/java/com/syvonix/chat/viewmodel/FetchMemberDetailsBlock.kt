/*
 * Coroutine block that ignores its scope and calls model.fetchMemberDetails with the model's own
 * channelId.
 */
package com.syvonix.chat.viewmodel

import kotlinx.coroutines.CoroutineScope

class FetchMemberDetailsBlock(
    private val model: ChatViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        model.fetchMemberDetails(model.channelId)
    }
}
