/*
 * Fetches one page of an event's attendees and maps the raw records into display states with empty
 * defaults for missing fields.
 */
package com.syvonix.chat.usecases.peopleservice

import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.rest.ChatApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Works on any page and search; paging and end detection are left to the caller.
 */
class GetAttendeesUseCase @Inject constructor(
    private val chatApi: ChatApi,
    private val dispatcher: CoroutineDispatcher
) {
    /** One page of the event's attendees matching the search, or null on failure. */
    suspend fun getAttendees(eventId: String, search: String, page: Int, size: Int): List<AttendeeUiState>? {
        val result = safeApiCall(dispatcher) { chatApi.getAttendees(eventId, search, page, size) }
        // A failed call gives null, while a successful empty page gives an empty list, so callers
        // can tell the two apart.
        return (result as? ResultApi.Success)?.value?.map {
            // Title and company are defaulted first so the combined label never gets nulls.
            val title = it.title ?: ""
            val company = it.company ?: ""
            AttendeeUiState(
                chatId = it.chatId ?: 0L,
                id = it.id,
                attendeesId = it.attendeesId ?: 0L,
                photoUrl = it.photoUrl ?: "",
                firstName = it.firstName ?: "",
                lastName = it.lastName ?: "",
                company = company,
                title = title,
                geography = it.geography ?: "",
                industry = it.industry ?: "",
                isBlocked = it.isBlocked ?: false,
                titleAndCompany = MessageUiStateMapper.getTitleAndCompany(title, company),
                fullName = "${it.firstName ?: ""} ${it.lastName ?: ""}".trim()
            )
        }
    }
}
