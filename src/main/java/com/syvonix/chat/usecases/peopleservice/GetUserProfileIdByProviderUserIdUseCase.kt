/*
 * Looks up the people service profile id that belongs to a chat provider user id.
 */
package com.syvonix.chat.usecases.peopleservice

import com.syvonix.chat.rest.ChatApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class GetUserProfileIdByProviderUserIdUseCase @Inject constructor(
    private val chatApi: ChatApi,
    private val dispatcher: CoroutineDispatcher
) {
    /** The people service's user profile id of a chat user, or null. */
    suspend fun getUserProfileId(providerUserId: String): Long? {
        val result = safeApiCall(dispatcher) { chatApi.getUserProfileId(providerUserId) }
        // Null both when the call fails and when the response holds no id.
        return (result as? ResultApi.Success)?.value?.userProfileId
    }
}
