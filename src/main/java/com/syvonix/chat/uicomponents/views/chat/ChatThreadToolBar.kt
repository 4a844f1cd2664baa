/*
 * Renders a chat thread's top bar with a back arrow at the left, a title and subtitle stacked in
 * the center, and, when showAction is true, an action button at the right whose content is
 * NewMessageView drawn with mainColor. ChannelsTheme wraps the bar, so the MaterialTheme colors
 * and typography it reads come from that theme. A ConstraintLayout places the three parts by
 * reference. Back taps go to the given Activity and action taps go to onActionClicked, and the
 * preview shows the bar with no activity.
 */
package com.syvonix.chat.uicomponents.views.chat

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.uicomponents.views.channels.NewMessageView

@Composable
fun ChatThreadToolBar(
    activity: Activity?,
    title: String,
    subTitle: String,
    showAction: Boolean,
    mainColor: Color,
    onActionClicked: () -> Unit
) {
    ChannelsTheme {
        // The theme's background color and zero elevation mean the bar draws no shadow.
        TopAppBar(
            backgroundColor = MaterialTheme.colors.background,
            elevation = 0.dp,
        ){
            ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                // actionRef is always created but is bound to a composable only when showAction is
                // true.
                val (backRef,titleRef,actionRef) = createRefs()

                // The back press goes through the nullable activity, so with null, as in the
                // preview, the tap does nothing.
                IconButton(
                    onClick = { activity?.onBackPressed() },
                    modifier = Modifier.constrainAs(backRef) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                    content = {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                )

                // The column is linked to both parent edges, so it centers across the full bar
                // width and is not narrowed by the buttons on either side.
                Column(
                    modifier = Modifier.constrainAs(titleRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ){
                    // Each Text aligns itself to CenterHorizontally, which overrides the column's
                    // Start alignment, so the title and subtitle center on each other.
                    Text(
                        text = title,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = MaterialTheme.colors.primaryVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle1
                    )
                    Text(
                        text = subTitle,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = MaterialTheme.colors.onSurface,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2
                    )
                }
                // When this is false, no action button is composed, and only the back button and
                // titles fill the bar.
                if(showAction){
                    // The padding comes before constrainAs, so the 10dp gap is part of the
                    // constrained box and places the icon 10dp in from the bar's end.
                    IconButton(
                        onClick = { onActionClicked() },
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .constrainAs(actionRef) {
                                end.linkTo(parent.end)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            },
                        content = {
                            NewMessageView(mainColor)
                        }
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun ChatThreadToolBarPreview() {
    // The outer ChannelsTheme lets MaterialTheme.colors.primary be read from that theme for
    // mainColor before the toolbar applies its own theme.
    ChannelsTheme {
        ChatThreadToolBar(
            activity = null,
            title = "Title",
            subTitle = "Subtitle",
            showAction = true,
            mainColor = MaterialTheme.colors.primary,
            onActionClicked = {}
        )
    }
}
