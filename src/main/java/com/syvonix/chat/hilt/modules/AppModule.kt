/*
 * Supplies app-wide bindings for the application Context and the chat REST API.
 */
package com.syvonix.chat.hilt.modules

import android.content.Context
import com.syvonix.chat.rest.ChatApi
import com.syvonix.restmanager.RestManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    fun provideContext(@ApplicationContext context: Context): Context = context

    /**
     * Unscoped, so each injection builds a new RestManager and a new ChatApi from it.
     */
    @Provides
    fun provideChatApi(): ChatApi = RestManager().retrofitMicroService.create(ChatApi::class.java)
}
