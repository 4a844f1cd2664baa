package com.syvonix.chat.hilt.modules

import android.content.Context
import com.syvonix.chat.rest.ChatApi
import com.syvonix.restmanager.RestManager
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
object AppModule {

    @Provides
    fun provideContext(@ApplicationContext context: Context): Context = context

    @Provides
    fun provideChatApi(): ChatApi = RestManager().retrofitMicroService.create(ChatApi::class.java)
}
