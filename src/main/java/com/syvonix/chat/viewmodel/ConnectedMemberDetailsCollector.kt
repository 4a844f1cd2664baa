/*
 * Collects connection states and fetches one channel's member details into the model's
 * _chatUserDetails.
 */
package com.syvonix.chat.viewmodel

import com.syvonix.chat.stream.StreamConnectionState
import kotlinx.coroutines.flow.FlowCollector

class ConnectedMemberDetailsCollector(
    private val model: ChatViewModel,
    private val channelId: String
) : FlowCollector<StreamConnectionState> {


    override suspend fun emit(value: StreamConnectionState) {
        // Every other state is ignored, and each repeated Connected emission fetches again.
        if (value == StreamConnectionState.Connected) {
            model.streamMemberDetailsUseCase.fetchMemberDetails(channelId, model._chatUserDetails)
        }
    }
}
