/*
 * Entry point in the fragment component that the fragment's base class uses for injection. Its
 * single method fills the injected members of a QnaBottomSheetDialogFragment.
 */
package com.syvonix.qna.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = QnaBottomSheetDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface QnaBottomSheetDialogFragment_GeneratedInjector {
  void injectQnaBottomSheetDialogFragment(QnaBottomSheetDialogFragment qnaBottomSheetDialogFragment);
}
