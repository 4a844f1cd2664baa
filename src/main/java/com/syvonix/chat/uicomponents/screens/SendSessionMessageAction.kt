/*
 * Adapts a session chat view model into a plain string callback that forwards messages to
 * sendMessage.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.viewmodel.session.SessionChatViewModel

class SendSessionMessageAction(private val sessionChatViewModel: SessionChatViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        sessionChatViewModel.sendMessage(message)
    }
}
