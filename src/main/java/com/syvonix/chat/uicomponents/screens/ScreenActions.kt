package com.syvonix.chat.uicomponents.screens

import androidx.compose.runtime.MutableState
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.viewmodel.AttendeesViewModel
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel

internal class FaultDismissAction(
    private val viewModel: SessionChatThreadViewModel,
    private val message: MessageUiState,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissMessage(message.messageId)
    }
}

// Search text changed: keep the query and search from the first page
class AttendeesScreenAttendeesScreenClosure3x1x2x1x1(
    private val attendeesViewModel: AttendeesViewModel,
    private val searchQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(query: String) {
        searchQuery.value = query
        attendeesViewModel.search(query)
    }
}

// Retry after an error: the search when one is typed, else the attendees list
class AttendeesScreenAttendeesScreenClosure3x1x2x2x1(
    private val attendeesViewModel: AttendeesViewModel,
    private val searchQuery: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        attendeesViewModel.retry(searchQuery.value)
    }
}

internal class SessionChannelsScreenSessionChannelsScreenClosure2x1x2x1x1x1x1x1(
    private val sessionChannelsViewModel: SessionChannelsViewModel,
    private val error: ChannelLoadingState.Error,
) : () -> Unit {
    override fun invoke() {
        sessionChannelsViewModel.tryAgainError(error.channelsError)
    }
}

internal class SessionChannelsScreenSessionChannelsScreenInvokeInlinedItemsIndexedClosure2x1x2x1x1x1x1(
    private val key: (Int, ChannelUiState) -> Any,
    private val items: List<ChannelUiState>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
