/*
 * Owns the app's single Stream ChatClient and the signed-in user. connectUser publishes Connected
 * or Error through connectionState, which stays Idle until then; other classes wait on it before
 * querying. The user id and profile are kept only after a successful connect.
 */
package com.syvonix.chat.stream

import android.content.Context
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.moderators.ChannelType
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.models.Filters
import io.getstream.chat.android.client.models.User
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * titleAndCompany is built at connect time by MessageUiStateMapper.getTitleAndCompany.
 */
data class UserProfile(val photoUrl: String?, val titleAndCompany: String?)

@Singleton
class StreamChat @Inject constructor(appContext: Context) {

    private val client = ChatClient.Builder(API_KEY, appContext).build()

    private val _connectionState = MutableStateFlow(StreamConnectionState.Idle)
    val connectionState: StateFlow<StreamConnectionState> = _connectionState

    /**
     * Empty until a connect succeeds, so getProviderUserId returns an empty string before that.
     */
    private var userId = ""
    private var userProfile: UserProfile? = null

    fun connectUser(providerUserId: String, token: String, name: String, photoUrl: String, title: String, company: String) {
        // name, photoUrl, title and company are sent as the user's extra data.
        val user = User(
            providerUserId,
            mutableMapOf("name" to name, "photoUrl" to photoUrl, "title" to title, "company" to company)
        )
        client.connectUser(user, token).enqueue { result ->
            if (result.isSuccess) {
                userId = providerUserId
                userProfile = UserProfile(photoUrl, MessageUiStateMapper.getTitleAndCompany(title, company))
            }
            // Set after userId and userProfile, so code that reacts to Connected already reads the
            // new values.
            _connectionState.value = if (result.isSuccess) StreamConnectionState.Connected else StreamConnectionState.Error
        }
    }

    fun getClient(): ChatClient = client

    fun getProviderUserId(): String = userId

    /**
     * Returns null when the client has no current user.
     */
    fun getUnreadChannelsCount(): Int? = client.getCurrentUser()?.unreadChannels

    fun getUserProfile(): UserProfile? = userProfile

    /** Tells whether the user has private channels with messages. */
    fun hasChannels(userChannelsState: UserChannelsState) {
        // watch = false lists the channels without watching them. Only the first 30 are checked,
        // and a failed query reports false.
        client.queryChannels(
            QueryChannelsRequest(
                Filters.and(Filters.eq("type", ChannelType.PRIVATE.alias), Filters.`in`("members", listOf(userId))),
                limit = 30,
                messageLimit = 1
            ).apply { watch = false }
        ).enqueue { result ->
            userChannelsState.checkHasChannels(result.isSuccess && result.data().any { it.messages.isNotEmpty() })
        }
    }

    private companion object {
        const val API_KEY = "syvonix-chat"
    }
}
