package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.viewmodel.session.SessionChatViewModel

class SendSessionMessageAction(private val sessionChatViewModel: SessionChatViewModel) : Function1<String, Unit> {
    override fun invoke(message: String) {
        sessionChatViewModel.sendMessage(message)
    }
}
