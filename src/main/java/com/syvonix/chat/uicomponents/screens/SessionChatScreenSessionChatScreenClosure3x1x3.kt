package com.syvonix.chat.uicomponents.screens

// Action that does nothing
object SessionChatScreenSessionChatScreenClosure3x1x3 : Function0<Unit> {
    override fun invoke() {

    }
}
