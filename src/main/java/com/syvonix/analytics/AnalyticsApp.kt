/*
 * Holds an application-wide Context that setContext must fill before appContext is read, or the
 * lateinit read throws.
 */
package com.syvonix.analytics

import android.app.Application
import android.content.Context

class AnalyticsApp : Application() {
    companion object {
        lateinit var appContext: Context
        fun setContext (context: Context) {
            appContext = context
        }
    }


}
