package com.dalteza.events.qna;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import javax.annotation.processing.Generated;

@OriginatingElement(
    topLevelClass = QnaManagerNativeModule.class
)
@EntryPoint
@Generated("dagger.hilt.processor.internal.aggregateddeps.PkgPrivateEntryPointGenerator")
@InstallIn(SingletonComponent.class)
public interface HiltWrapper_QnaManagerNativeModule_QnaModuleEntryPoint extends QnaManagerNativeModule.QnaModuleEntryPoint {
}
