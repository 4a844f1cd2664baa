/*
 * Creates ChatViewModel instances from six dependencies. The constructor stores one provider per
 * dependency, and create is its static equivalent. get resolves every provider at call time and
 * passes the values to newInstance, which calls the ChatViewModel constructor. Because providers
 * are read only inside get, nothing is resolved until a view model is requested, and each call
 * returns a new ChatViewModel.
 */
package com.syvonix.chat.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.syvonix.chat.moderators.ChatModerator;
import com.syvonix.chat.moderators.helpers.StreamMemberDetailsUseCase;
import com.syvonix.chat.stream.StreamChat;
import com.syvonix.chat.usecases.peopleservice.GetUserProfileIdByProviderUserIdUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChatModerator> chatModeratorProvider;

  private final Provider<StreamChat> streamChatProvider;

  /**
   * Which dispatcher this yields is decided by the binding that supplies the provider, not by this
   * class.
   */
  private final Provider<CoroutineDispatcher> dispatcherIOProvider;

  private final Provider<GetUserProfileIdByProviderUserIdUseCase> getUserProfileIdByProviderUserIdUseCaseProvider;

  private final Provider<StreamMemberDetailsUseCase> streamMemberDetailsUseCaseProvider;

  /**
   * The providers are stored without being called, so building the factory creates no dependency.
   */
  public ChatViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatModerator> chatModeratorProvider, Provider<StreamChat> streamChatProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider,
      Provider<GetUserProfileIdByProviderUserIdUseCase> getUserProfileIdByProviderUserIdUseCaseProvider,
      Provider<StreamMemberDetailsUseCase> streamMemberDetailsUseCaseProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.chatModeratorProvider = chatModeratorProvider;
    this.streamChatProvider = streamChatProvider;
    this.dispatcherIOProvider = dispatcherIOProvider;
    this.getUserProfileIdByProviderUserIdUseCaseProvider = getUserProfileIdByProviderUserIdUseCaseProvider;
    this.streamMemberDetailsUseCaseProvider = streamMemberDetailsUseCaseProvider;
  }

  @Override
  public ChatViewModel get() {
    // Providers are resolved in parameter order. If any get throws, no view model is built and the
    // exception propagates to the caller.
    return newInstance(savedStateHandleProvider.get(), chatModeratorProvider.get(), streamChatProvider.get(), dispatcherIOProvider.get(), getUserProfileIdByProviderUserIdUseCaseProvider.get(), streamMemberDetailsUseCaseProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatModerator> chatModeratorProvider, Provider<StreamChat> streamChatProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider,
      Provider<GetUserProfileIdByProviderUserIdUseCase> getUserProfileIdByProviderUserIdUseCaseProvider,
      Provider<StreamMemberDetailsUseCase> streamMemberDetailsUseCaseProvider) {
    return new ChatViewModel_Factory(savedStateHandleProvider, chatModeratorProvider, streamChatProvider, dispatcherIOProvider, getUserProfileIdByProviderUserIdUseCaseProvider, streamMemberDetailsUseCaseProvider);
  }

  /**
   * The parameter order mirrors ChatViewModel's constructor, so a change to that constructor means
   * updating this signature, get, create and the constructor here together.
   */
  public static ChatViewModel newInstance(SavedStateHandle savedStateHandle,
      ChatModerator chatModerator, StreamChat streamChat, CoroutineDispatcher dispatcherIO,
      GetUserProfileIdByProviderUserIdUseCase getUserProfileIdByProviderUserIdUseCase,
      StreamMemberDetailsUseCase streamMemberDetailsUseCase) {
    return new ChatViewModel(savedStateHandle, chatModerator, streamChat, dispatcherIO, getUserProfileIdByProviderUserIdUseCase, streamMemberDetailsUseCase);
  }
}
