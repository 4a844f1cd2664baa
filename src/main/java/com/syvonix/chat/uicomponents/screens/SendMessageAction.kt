/*
 * Callable that takes the entered text and passes it unchanged to the view model's sendMessage.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel

internal class SendMessageAction(private val viewModel: SessionChatThreadViewModel): (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.sendMessage(message)
    }
}
