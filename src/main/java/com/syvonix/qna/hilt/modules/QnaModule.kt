/*
 * Makes SyvonixQnaReactNativeManager the implementation injected wherever SyvonixQnaManager is
 * requested. A single instance is shared across the singleton component.
 */
package com.syvonix.qna.hilt.modules

import com.syvonix.qna.managers.SyvonixQnaManager
import com.syvonix.qna.managers.SyvonixQnaReactNativeManager
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class QnaModule {
    @Binds
    @Singleton
    abstract fun bindQnaManager(manager: SyvonixQnaReactNativeManager): SyvonixQnaManager
}
