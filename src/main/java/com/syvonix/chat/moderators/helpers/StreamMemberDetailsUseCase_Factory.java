/*
 * Builds a StreamMemberDetailsUseCase on demand. get resolves a StreamChat from the stored
 * provider and passes it to newInstance, which calls the constructor. Callers that already hold a
 * StreamChat can use newInstance directly.
 */
package com.syvonix.chat.moderators.helpers;

import com.syvonix.chat.stream.StreamChat;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StreamMemberDetailsUseCase_Factory implements Factory<StreamMemberDetailsUseCase> {
  private final Provider<StreamChat> streamChatProvider;

  public StreamMemberDetailsUseCase_Factory(Provider<StreamChat> streamChatProvider) {
    this.streamChatProvider = streamChatProvider;
  }

  @Override
  public StreamMemberDetailsUseCase get() {
    // Creates a new use case on every call; this class caches nothing.
    return newInstance(streamChatProvider.get());
  }

  public static StreamMemberDetailsUseCase_Factory create(
      Provider<StreamChat> streamChatProvider) {
    return new StreamMemberDetailsUseCase_Factory(streamChatProvider);
  }

  public static StreamMemberDetailsUseCase newInstance(StreamChat streamChat) {
    return new StreamMemberDetailsUseCase(streamChat);
  }
}
