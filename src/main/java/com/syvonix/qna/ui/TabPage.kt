/*
 * Composable pager page content: looks up the TabItem at the given page and invokes its screen.
 */
package com.syvonix.qna.ui

import androidx.compose.runtime.Composable
import com.syvonix.qna.ui.tabs.TabItem
import com.google.accompanist.pager.PagerScope

internal class TabPage(
    private val tabs: List<TabItem>
) {
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int
    ) {
        // A page outside 0 until tabs.size throws IndexOutOfBoundsException.
        tabs[page].screen.invoke()
    }
}
