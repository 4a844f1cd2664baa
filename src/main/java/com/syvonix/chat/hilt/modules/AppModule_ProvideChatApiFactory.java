/*
 * Supplies ChatApi instances to the dependency graph by calling AppModule.provideChatApi and
 * rejecting a null result.
 */
package com.syvonix.chat.hilt.modules;

import com.syvonix.chat.rest.ChatApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideChatApiFactory implements Factory<ChatApi> {
  @Override
  public ChatApi get() {
    return provideChatApi();
  }

  public static AppModule_ProvideChatApiFactory create() {
    // The factory holds no state, so one shared instance, created when the holder class is first
    // used, serves every caller; each get still builds a new ChatApi.
    return InstanceHolder.INSTANCE;
  }

  public static ChatApi provideChatApi() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideChatApi());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideChatApiFactory INSTANCE = new AppModule_ProvideChatApiFactory();
  }
}
