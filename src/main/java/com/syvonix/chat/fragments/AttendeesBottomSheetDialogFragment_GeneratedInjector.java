package com.syvonix.chat.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import javax.annotation.processing.Generated;

@OriginatingElement(
    topLevelClass = AttendeesBottomSheetDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@Generated("dagger.hilt.android.processor.internal.androidentrypoint.InjectorEntryPointGenerator")
public interface AttendeesBottomSheetDialogFragment_GeneratedInjector {
  void injectAttendeesBottomSheetDialogFragment(AttendeesBottomSheetDialogFragment attendeesBottomSheetDialogFragment);
}
