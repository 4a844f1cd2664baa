/*
 * Application class whose companion keeps a Context set through setContext. Reading appContext
 * before that call throws, because the property is lateinit.
 */
package com.syvonix.qna

import android.app.Application
import android.content.Context

class QnaApp : Application() {
    companion object {
        lateinit var appContext: Context

        fun setContext(context: Context) {
            appContext = context
        }
    }
}
