package com.dalteza.events.chat;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import javax.annotation.processing.Generated;

@OriginatingElement(
    topLevelClass = ChatManagerNativeModule.class
)
@EntryPoint
@Generated("dagger.hilt.processor.internal.aggregateddeps.PkgPrivateEntryPointGenerator")
@InstallIn(SingletonComponent.class)
public interface HiltWrapper_ChatManagerNativeModule_NotificationChatEventsUseCaseEntryPoint extends ChatManagerNativeModule.NotificationChatEventsUseCaseEntryPoint {
}
