/*
 * Asks the chat backend for the private channel between the current chat user and an attendee, and
 * turns the outcome into a screen state.
 */
package com.syvonix.chat.usecases

import com.syvonix.chat.rest.ChatApi
import com.syvonix.chat.rest.CreateChannelRequest
import com.syvonix.chat.stream.StreamChat
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/** Creates (or finds) the private channel of the user with an attendee. */
class CreateChannelUseCase @Inject constructor(
    private val chatApi: ChatApi,
    private val streamChat: StreamChat,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * The request carries the attendee's user id and the current user's provider user id from
     * StreamChat.
     */
    suspend fun createChannel(eventId: String, userId: Long): ChannelDetailsUiState {
        val result = safeApiCall(dispatcher) {
            chatApi.createPrivateChannel(eventId, CreateChannelRequest(userId, streamChat.getProviderUserId()))
        }
        // Any result other than ResultApi.Success, whatever its kind, becomes the single Error
        // state.
        return if (result is ResultApi.Success) ChannelDetailsUiState.Success(result.value) else ChannelDetailsUiState.Error
    }
}
