/*
 * Sends Q&A analytics events. Each public method builds a page view, button click or system info
 * event and passes it, through report, to the analytics reporter together with every context
 * entity gathered so far. Context entities are kept in a map keyed by type, so the session and
 * page entities must be added before the events they should accompany, and adding one again
 * replaces the earlier one of that type.
 */
package com.syvonix.qna.reporters

import com.syvonix.analytics.AnalyticsReporter
import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.events.SyvonixEvent
import com.syvonix.analytics.types.Channel
import com.syvonix.analytics.types.SubCategory
import com.syvonix.analytics.types.SyvonixContextEntityType
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import javax.inject.Inject

class QnaReporter @Inject constructor(private val analyticsReporter: AnalyticsReporter) {
    /**
     * Holds at most one entity per type; report attaches all current values to each event, in the
     * map's insertion order.
     */
    private val entities = mutableMapOf<SyvonixContextEntityType, SyvonixContextEntity>()

    fun addSessionContextEntity(sessionId: String) {
        entities[SyvonixContextEntityType.Session] = SyvonixContextEntity.SessionEntity().id(sessionId)
    }

    fun addPageViewContextEntity(page: String) {
        entities[SyvonixContextEntityType.PageType] = SyvonixContextEntity.PageViewEntity().id(page)
    }

    fun reportSessionRNManagerPageView(sessionId: String) =
        report(SyvonixEvent.PageViewEvent().description(Channel.Values.SESSION_QNA).action(sessionId))

    fun reportQnaPageView(details: QnaSessionDetailsUiModel, source: String) =
        report(SyvonixEvent.PageViewEvent().description(source).action(details.id))

    /**
     * The description joins the ask-a-question sub-category and the source with a single space.
     */
    fun reportSubmitQuestionPageView(details: QnaSessionDetailsUiModel, source: String) =
        report(SyvonixEvent.PageViewEvent().description("${SubCategory.Values.ASK_A_QUESTION} $source").action(details.id))

    fun reportLikeRNManagerButtonClick(qnaId: String, questionId: String) =
        click(Channel.Values.SESSION_QNA, SubCategory.Values.EMOJI_REACTION, qnaId, questionId)

    fun reportLikeButtonClick(qnaId: String, questionId: String) =
        click(Channel.Values.QNA, SubCategory.Values.EMOJI_REACTION, qnaId, questionId)

    fun reportAskQuestionRNManagerButtonClick(qnaId: String) =
        click(Channel.Values.SESSION_QNA, SubCategory.Values.ASK_A_QUESTION, qnaId)

    fun reportAskQuestionButtonClick(qnaId: String) = click(Channel.Values.QNA, SubCategory.Values.ASK_A_QUESTION, qnaId)

    fun reportOpenQnaModuleRNManagerButtonClick(qnaId: String) =
        click(Channel.Values.SESSION_QNA, SubCategory.Values.VIEW_ALL, qnaId)

    fun reportOpenQnaScrollingQuestionRNManagerButtonClick(qnaId: String) =
        click(Channel.Values.SESSION_QNA, SubCategory.Values.CARD, qnaId)

    fun reportQNAModuleClosedButtonClick(qnaId: String) = click(Channel.Values.QNA, SubCategory.Values.CLOSE, qnaId)

    fun reportSubmitQuestionModuleClosedButtonClick(qnaId: String) =
        click(SubCategory.Values.ASK_A_QUESTION, SubCategory.Values.CLOSE, qnaId)

    /**
     * Records whether the question was sent anonymously as the text anonymous=true or
     * anonymous=false.
     */
    fun reportSubmitQuestionSystemInfoButton(qnaId: String, isAnonymous: Boolean) = report(
        SyvonixEvent.SystemInfoEvent().sysActionName(SubCategory.Values.ASK_A_QUESTION)
            .sysActionDescription("anonymous=$isAnonymous").action(qnaId)
    )

    /**
     * Shared builder for clicks: qnaId goes into the description and questionId, when given, into
     * the action; with no questionId the action is left unset.
     */
    private fun click(buttonType: String, subCategory: String, qnaId: String, questionId: String? = null) = report(
        SyvonixEvent.ButtonClickEvent().buttonType(buttonType).subCategory(subCategory).description(qnaId)
            .apply { questionId?.let { action(it) } }
    )

    /**
     * Spreads the current entity values into the varargs of reportEvent alongside the event.
     */
    private fun report(event: SyvonixEvent) = analyticsReporter.reportEvent(event, *entities.values.toTypedArray())
}
