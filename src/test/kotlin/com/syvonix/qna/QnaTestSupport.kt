package com.syvonix.qna

import android.os.Looper
import com.syvonix.analytics.AnalyticsReporter
import com.syvonix.analytics.entities.SyvonixContextEntity
import com.syvonix.analytics.events.SyvonixEvent
import com.syvonix.qna.hilt.modules.AppModule
import com.syvonix.qna.mappers.AnsweredQuestionsUiModelMapper
import com.syvonix.qna.mappers.ApprovedQuestionsUiModelMapper
import com.syvonix.qna.mappers.QuestionUiModelMapper
import com.syvonix.qna.mappers.UserQuestionsUiModelMapper
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.usecases.SearchQuestionsUseCase
import com.syvonix.restmanager.RestManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import restserver.QnaRoutes
import restserver.RestStubServer

val details = QnaSessionDetailsUiModel("qna-1", 1, 7, 70, true, "Host", true, true)

/** Reported events with the context entities they carried. */
class RecordingReporter : AnalyticsReporter {
    val events = CopyOnWriteArrayList<Pair<SyvonixEvent, List<SyvonixContextEntity>>>()
    override fun reportEvent(event: SyvonixEvent, vararg entities: SyvonixContextEntity) {
        events += event to entities.toList()
    }
}

fun startQnaServer() {
    // each Robolectric sandbox has its own server: point the REST clients at this one
    System.setProperty(RestManager.BASE_URL_PROPERTY, RestStubServer.start())
    QnaRoutes.reset()
    QnaRoutes.addSession(7, 70, "qna-1", "Host")
    QnaApp.setContext(RuntimeEnvironment.getApplication())
}

fun searchUseCase(): SearchQuestionsUseCase {
    val mapper = QuestionUiModelMapper()
    return SearchQuestionsUseCase(
        AppModule().qnaApi(), Dispatchers.IO, UserQuestionsUiModelMapper(mapper),
        ApprovedQuestionsUiModelMapper(mapper), AnsweredQuestionsUiModelMapper(mapper)
    )
}

/** Runs the main looper until [condition] holds (REST calls answer on other threads). */
fun eventually(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
