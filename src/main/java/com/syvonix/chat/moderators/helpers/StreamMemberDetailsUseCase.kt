/*
 * Loads a private channel and, when the request succeeds, writes the display details that
 * ChannelUiStateMapper derives for the provider user into the caller's state flow. The request is
 * synchronous, so callers wait for the network. A failed request publishes nothing.
 */
package com.syvonix.chat.moderators.helpers

import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.viewmodel.ChatUserDetails
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class StreamMemberDetailsUseCase @Inject constructor(private val streamChat: StreamChat) {

    fun fetchMemberDetails(
        channelId: String,
        chatUserDetails: MutableStateFlow<ChatUserDetails>
    ) {
        // execute() blocks the calling thread until Stream answers.
        val channelControllerResult =
            streamChat.getClient().queryChannel(
                ChannelType.PRIVATE.alias, channelId, QueryChannelRequest()
            ).execute()

        // On failure the flow keeps its previous value, and no error reaches the caller.
        if (channelControllerResult.isSuccess) {
            val channel = channelControllerResult.data()
            val providerUserId = streamChat.getProviderUserId()

            chatUserDetails.value = ChatUserDetails(
                name = ChannelUiStateMapper.getMemberName(channel, providerUserId),
                photoUrl = ChannelUiStateMapper.getMemberPhotoUrl(channel, providerUserId),
                titleAndCompany = ChannelUiStateMapper.getTitleAndCompany(
                    ChannelUiStateMapper.getMemberTitle(channel, providerUserId),
                    ChannelUiStateMapper.getMemberCompany(channel, providerUserId)
                )
            )
        }
    }

}
