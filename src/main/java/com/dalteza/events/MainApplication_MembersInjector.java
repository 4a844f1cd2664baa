/*
 * Injects MainApplication's streamChat field. create wraps a StreamChat provider, and
 * injectMembers pulls one instance from it and assigns it through the static injectStreamChat.
 */
package com.dalteza.events;

import com.syvonix.chat.stream.StreamChat;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  private final Provider<StreamChat> streamChatProvider;

  public MainApplication_MembersInjector(Provider<StreamChat> streamChatProvider) {
    this.streamChatProvider = streamChatProvider;
  }

  public static MembersInjector<MainApplication> create(
      Provider<StreamChat> streamChatProvider) {
    return new MainApplication_MembersInjector(streamChatProvider);
  }

  @Override
  public void injectMembers(MainApplication instance) {
    // The provider is queried on every injection, so whether instances are shared depends on how
    // StreamChat is scoped.
    injectStreamChat(instance, streamChatProvider.get());
  }

  public static void injectStreamChat(MainApplication instance, StreamChat streamChat) {
    // A direct field write, so streamChat must be visible from this package.
    instance.streamChat = streamChat;
  }
}
