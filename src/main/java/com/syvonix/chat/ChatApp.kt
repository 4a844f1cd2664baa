/*
 * Application subclass holding a process-wide Context; reading appContext before setContext runs
 * throws UninitializedPropertyAccessException.
 */
package com.syvonix.chat

import android.app.Application
import android.content.Context

class ChatApp : Application() {
    companion object {
        lateinit var appContext: Context

        fun setContext(context: Context) {
            appContext = context
        }
    }
}
