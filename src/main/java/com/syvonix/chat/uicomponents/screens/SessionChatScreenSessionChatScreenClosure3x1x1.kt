package com.syvonix.chat.uicomponents.screens

/**
 * Empty action
 *
 * Action that does nothing when invoked
 *
 */
internal object SessionChatScreenSessionChatScreenClosure3x1x1 : () -> Unit {
    override fun invoke() = Unit
}
