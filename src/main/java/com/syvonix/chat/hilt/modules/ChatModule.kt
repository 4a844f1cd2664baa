/*
 * Maps the chat moderator interfaces to their implementations in the app-wide component, so
 * anything asking for ChatModerator or ChatThreadModerator gets the matching Impl class.
 */
package com.syvonix.chat.hilt.modules

import com.syvonix.chat.moderators.ChatModerator
import com.syvonix.chat.moderators.ChatModeratorImpl
import com.syvonix.chat.moderators.session.ChatThreadModerator
import com.syvonix.chat.moderators.session.ChatThreadModeratorImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
interface ChatModule {

    @Binds
    fun bindChatModerator(impl: ChatModeratorImpl): ChatModerator

    @Binds
    fun bindChatThreadModerator(impl: ChatThreadModeratorImpl): ChatThreadModerator
}
