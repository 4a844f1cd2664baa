/*
 * Acts as a no-argument callback that, when invoked, asks the thread view model to dismiss the
 * captured message by its id.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel

internal class FaultDismissAction(
    private val viewModel: SessionChatThreadViewModel,
    private val message: MessageUiState,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissMessage(message.messageId)
    }
}
