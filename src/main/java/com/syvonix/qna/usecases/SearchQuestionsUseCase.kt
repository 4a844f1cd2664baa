/*
 * Fetches question lists for a Q&A. Each public method fixes a filter and sort pair and the mapper
 * that suits that list, then hands them to search. search calls the API through safeApiCall on the
 * injected dispatcher and returns Success with the mapped questions, or Error.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.mappers.AnsweredQuestionsUiModelMapper
import com.syvonix.qna.mappers.ApprovedQuestionsUiModelMapper
import com.syvonix.qna.mappers.UserQuestionsUiModelMapper
import com.syvonix.qna.models.QnaSearchQuestionsResult
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class SearchQuestionsUseCase @Inject constructor(
    private val qnaApi: QnaApi,
    private val ioDispatcher: CoroutineDispatcher,
    private val userQuestionsUiModelMapper: UserQuestionsUiModelMapper,
    private val approvedQuestionsUiModelMapper: ApprovedQuestionsUiModelMapper,
    private val answeredQuestionsUiModelMapper: AnsweredQuestionsUiModelMapper
) {
    /**
     * The user's own questions sorted by creation; size defaults to 100 but can be given.
     */
    suspend fun searchQuestionsByUser(eventId: String, qnaId: String, size: Int = DEFAULT_SIZE) =
        search(eventId, qnaId, QnaApi.FILTER_USER, QnaApi.SORT_CREATED, size) {
            userQuestionsUiModelMapper.mapSearchQuestionsToUserSearchedQuestionsUiModel(it)
        }

    suspend fun searchQuestionsByCreatedTime(eventId: String, qnaId: String, size: Int = DEFAULT_SIZE) =
        search(eventId, qnaId, QnaApi.FILTER_APPROVED, QnaApi.SORT_CREATED, size) {
            approvedQuestionsUiModelMapper.mapSearchQuestionsToApprovedSearchedQuestionsUiModel(it)
        }

    /**
     * Sorted by votes with a fixed size, so the request carries filter approved, sort votes and
     * size 100.
     */
    suspend fun searchQuestionsByVotes(eventId: String, qnaId: String) =
        search(eventId, qnaId, QnaApi.FILTER_APPROVED, QnaApi.SORT_VOTES, DEFAULT_SIZE) {
            approvedQuestionsUiModelMapper.mapSearchQuestionsToApprovedSearchedQuestionsUiModel(it)
        }

    /**
     * Answered questions use their own mapper, and the size is fixed at 100.
     */
    suspend fun searchQuestionsAnsweredByCreatedTime(eventId: String, qnaId: String) =
        search(eventId, qnaId, QnaApi.FILTER_ANSWERED, QnaApi.SORT_CREATED, DEFAULT_SIZE) {
            answeredQuestionsUiModelMapper.mapSearchQuestionsToAnsweredSearchedQuestionsUiModel(it)
        }

    /**
     * A missing totalSize or offset becomes 0, so a response with neither yields Success with the
     * mapped list, 0 and 0; both error kinds become Error with the cause's message.
     */
    private suspend fun search(
        eventId: String,
        qnaId: String,
        filter: String,
        sort: String,
        size: Int,
        map: (QnaSearchQuestionsResult) -> List<QuestionUiModel>
    ): QuestionsUiState =
        when (val result = safeApiCall(ioDispatcher) { qnaApi.searchQuestions(eventId, qnaId, filter, sort, size) }) {
            is ResultApi.Success -> QuestionsUiState.Success(
                map(result.value),
                result.value.totalSize ?: 0,
                result.value.offset ?: 0
            )
            is ResultApi.NetworkError -> QuestionsUiState.Error(result.error?.message)
            is ResultApi.GenericError -> QuestionsUiState.Error(result.error?.message)
        }

    companion object {
        /**
         * Page size used when a caller gives none.
         */
        const val DEFAULT_SIZE = 100
    }
}
