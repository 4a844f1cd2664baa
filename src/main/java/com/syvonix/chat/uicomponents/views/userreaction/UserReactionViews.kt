/*
 * Holds an error view with a retry button, and a rounded search field. The search field keeps its
 * text in remembered state and, on each edit, stores the new text, passes it to onValueChanged,
 * and scrolls the given list back to its first item. A hint appears while the field is empty.
 */
package com.syvonix.chat.uicomponents.views.userreaction

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.common_resources.colors.greyBorder
import kotlinx.coroutines.launch

@Composable
fun ErrorView(onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.something_went_wrong), color = MaterialTheme.colors.secondary, style = MaterialTheme.typography.body1)
        // Each tap calls onRetry; nothing stops repeated taps.
        TextButton(onClick = onRetry) {
            Text(stringResource(R.string.try_again), color = MaterialTheme.colors.primary, style = MaterialTheme.typography.subtitle2)
        }
    }
}

@Composable
fun SearchInput(onValueChanged: (String) -> Unit, listState: LazyListState, enabled: Boolean) {
    // The query lives only while SearchInput stays composed, so it starts empty again if the field
    // leaves composition and returns.
    var query by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    Box(modifier = Modifier.background(MaterialTheme.colors.background).padding(mainPadding)) {
        // The order of steps matters in onValueChange: the text is stored first so the field shows
        // it, then the caller is told, then the list scrolls to index 0 so new results are seen
        // from the top. When enabled is false, the field takes no input.
        BasicTextField(
            value = query,
            onValueChange = {
                query = it
                onValueChanged(it)
                scope.launch { listState.scrollToItem(0) }
            },
            enabled = enabled,
            singleLine = true,
            textStyle = TextStyle(color = MaterialTheme.colors.primaryVariant),
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, greyBorder, RoundedCornerShape(20.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            decorationBox = { inner ->
                if (query.isEmpty()) {
                    // The hint is drawn before inner(), so the cursor and any input are drawn over
                    // it.
                    Text(stringResource(R.string.search_attendees_hint), color = MaterialTheme.colors.secondaryVariant)
                }
                inner()
            }
        )
    }
}
