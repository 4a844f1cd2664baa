/*
 * Supplies Hilt bindings in the application-wide component: the IO dispatcher and a QnaApi client
 * created through Retrofit.
 */
package com.syvonix.qna.hilt.modules

import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.RestManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
class AppModule {

    @Provides
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    fun qnaApi(): QnaApi = RestManager().retrofitMicroService.create(QnaApi::class.java)

}
