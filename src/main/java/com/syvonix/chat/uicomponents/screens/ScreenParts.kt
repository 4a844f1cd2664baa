/*
 * Holds shared screen parts: helpers that scroll a LazyList from a coroutine scope, a circular
 * user avatar, spinners in two sizes, an empty-search message, and a skeleton placeholder. The
 * spinner variants all draw through one private Loading, and differ only in size. SkeletonItemView
 * takes its fill from LocalSkeletonColor, so it pulses when placed inside SkeletonColorAnimation.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.syvonix.chat.R
import com.syvonix.chat.uicomponents.views.skeletons.LocalSkeletonColor
import com.syvonix.common_resources.colors.grey300
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches the scroll and returns at once; the Job is not kept, so callers cannot wait for it or
 * cancel it on its own.
 */
fun scrollToPosition(scope: CoroutineScope, listState: LazyListState, index: Int) {
    scope.launch { listState.scrollToItem(index) }
}

/**
 * Index 0 is the newest end only in a reversed list such as the chat screen's, where it sits at
 * the bottom.
 */
fun scrollToLatest(scope: CoroutineScope, listState: LazyListState) = scrollToPosition(scope, listState, 0)

// The member's photo, loaded by Coil, over a person glyph on a grey circle: the glyph shows for an
// empty URL, while the photo loads, and when it fails
@Composable
fun UserCircleAvatar(photo: String, failureMode: Boolean = false, size: Dp) {
    // failureMode draws the whole avatar at half opacity. The clip comes before the grey
    // background, so the fill is a circle.
    Box(
        modifier = Modifier
            .size(size)
            .alpha(if (failureMode) 0.5f else 1f)
            .clip(CircleShape)
            .background(grey300),
        contentAlignment = Alignment.Center
    ) {
        Icon(Icons.Filled.Person, contentDescription = photo.ifEmpty { null }, tint = MaterialTheme.colors.onPrimary)
        if (photo.isNotEmpty()) {
            // matchParentSize makes the photo exactly cover the glyph, and Crop fills the circle
            // without letterboxing.
            AsyncImage(model = photo, contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop)
        }
    }
}

@Composable
private fun Loading(size: Dp = 40.dp) {
    // The spinner is centred across the full width with 24 dp of space around it, so it can stand
    // alone as a list item.
    Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(size), color = MaterialTheme.colors.primary)
    }
}

@Composable
fun LoadingView() = Loading()

@Composable
fun LoadingMoreView() = Loading(24.dp)

@Composable
fun ChatThreadLoading() = Loading(24.dp)

@Composable
fun ProgressBar() = Loading()

@Composable
fun NoSearchResultsView() {
    Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(stringResource(R.string.no_search_results), color = MaterialTheme.colors.secondary)
    }
}

@Composable
fun SkeletonItemView(modifier: Modifier, isCircular: Boolean) {
    // The modifier passed in sets the size. The shape is a circle or an 8 dp rounded box, and the
    // fill comes from LocalSkeletonColor.
    Box(
        modifier = modifier
            .clip(if (isCircular) CircleShape else RoundedCornerShape(8.dp))
            .background(LocalSkeletonColor.current)
    )
}
