/*
 * Adds the current user to a list of session channels once the chat connection has settled, and
 * reports the outcome as a flow of states.
 */
package com.syvonix.chat.usecases

import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamConnectionState
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Makes the user a member of the session channels once connected. */
class JoinSessionChannelsUseCase @Inject constructor(
    private val streamChat: StreamChat,
    private val dispatcher: CoroutineDispatcher
) {

    fun joinSessionChannels(channelIds: List<String>): Flow<JoinSessionChannelsUiState> = flow {
        emit(JoinSessionChannelsUiState.Idle)
        // Suspends until the connection leaves Idle; only that first non-Idle state is checked.
        val connection = streamChat.connectionState.first { it != StreamConnectionState.Idle }
        // all stops at the first failed addMembers, so later channels are not tried; an empty list
        // counts as success when connected.
        val joined = connection == StreamConnectionState.Connected && channelIds.all {
            streamChat.getClient().channel(ChannelType.SESSION.alias, it)
                .addMembers(listOf(streamChat.getProviderUserId())).execute().isSuccess
        }
        emit(if (joined) JoinSessionChannelsUiState.Success else JoinSessionChannelsUiState.Error)
    }.flowOn(dispatcher)
}
