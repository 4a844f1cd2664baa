/*
 * Renders a chat input bar: a divider above a padded row holding a rounded, bordered text box and
 * a send button. The typed text lives only in local remembered state. Each edit is cut to 400
 * characters, and runs of newlines become single spaces. A placeholder shows while the box is
 * empty and a character counter while it holds text. The send button passes the trimmed text to
 * sendMessage, clears the field, and can hide the soft keyboard.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.common_resources.colors.brushColor
import com.syvonix.common_resources.colors.greyBorder
import com.syvonix.common_resources.colors.redUnreadMessage
import com.syvonix.common_resources.fonts.laNordFamily

@Composable
fun ChatTextField(
    modifier: Modifier = Modifier,
    onTyping: () -> Unit,
    isEnabled: Boolean,
    mainColor: Color,
    hideKeyboardAfterMessaging: Boolean,
    sendMessage: (String) -> Unit
) {
    // The text is held only inside this composable, so it survives recomposition, and the caller
    // sees it only through onTyping notifications and sendMessage.
    var chatText by remember { mutableStateOf("") }
    val keyboard = LocalSoftwareKeyboardController.current

    // True for any non-empty text, including whitespace-only text such as " " left after deleting
    // "a" from "a ". It drives both the counter and the send button's canSendMessage flag.
    val focusHint = chatText.isNotEmpty()

    Column(
        modifier = Modifier.background(MaterialTheme.colors.background)
    ) {
        Divider(color = greyBorder, thickness = 1.dp)
        Row(
            modifier = Modifier.padding(
                start = mainPadding,
                top = mainPadding,
                end = mainPadding,
                bottom = mainPadding
            )
        ) {
            // The caller's modifier is applied to this inner box and again to the BasicTextField
            // below, not to the outermost Column.
            Column(
                modifier = modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(20.dp))
                    .border(width = 1.dp, color = greyBorder, shape = RoundedCornerShape(20.dp))
                    .background(MaterialTheme.colors.onPrimary)
                    .padding(
                        start = 20.dp,
                        top = 12.dp,
                        end = 20.dp,
                        bottom = 12.dp
                    )
            ) {

                Box {

                    // The placeholder sits in the same Box beneath the field and disappears with
                    // the first accepted character.
                    if (chatText.isEmpty()) {
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(id = R.string.typing_hint),
                            color = MaterialTheme.colors.secondaryVariant,
                            style = MaterialTheme.typography.h6
                        )
                    }

                    BasicTextField(
                        modifier = modifier.fillMaxWidth(),
                        value = chatText,
                        onValueChange = {
                            val newString = if (it.length > 400) it.take(400) else it

                            if (newString.trim().isEmpty() && chatText.isEmpty()) {
                                // Whitespace typed into an empty field is discarded without
                                // calling onTyping, so the text can never go from empty to blank.
                                // For example, "" plus " " stays "".
                                chatText = ""
                            } else {
                                // The 400-character cut happens before this step, and collapsing
                                // newlines never lengthens the string. A pasted "a\n\nb" becomes
                                // "a b" (3 characters).
                                val newStringFiltered = newString.replace("[\n]+".toRegex(), " ")
                                chatText = newStringFiltered
                                // This runs for every accepted edit, including deletions and edits
                                // that leave the text unchanged.
                                onTyping()
                            }
                        },
                        enabled = isEnabled,
                        singleLine = false,
                        maxLines = 3,
                        cursorBrush = SolidColor(brushColor),
                        textStyle = TextStyle(
                            color = MaterialTheme.colors.primaryVariant,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = laNordFamily,
                            lineHeight = 24.sp
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { keyboard?.hide() })
                    )
                }

                // Shows "n/400" below the field, in red only when the length is exactly 400.
                if (focusHint) {
                    Text(
                        modifier = Modifier.align(Alignment.End),
                        text = "${chatText.length}/400",
                        color = if (chatText.length == 400) redUnreadMessage else MaterialTheme.colors.secondaryVariant,
                        style = MaterialTheme.typography.h6
                    )
                }
            }
            // The button can be enabled for whitespace-only text, but onClick checks the trimmed
            // text again. Such text is cleared without being sent.
            SendingButton(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.Bottom),
                canSendMessage = focusHint,
                mainColor = mainColor,
                onClick = {
                    if (chatText.trim().isNotEmpty()) {
                        // Leading and trailing whitespace is removed before sending, so "  hi " is
                        // delivered as "hi".
                        sendMessage(chatText.trim())
                        // The keyboard controller can be null, in which case nothing is hidden.
                        // The field is cleared either way.
                        if (hideKeyboardAfterMessaging)
                            keyboard?.hide()
                    }
                    chatText = ""
                }
            )
        }
    }
}

/**
 * Preview with no-op callbacks and a fixed blue main color, wrapped in the app theme so the
 * MaterialTheme colors resolve.
 */
@Preview
@Composable
fun ChatTextFieldPreview() {
    ChatTheme {
        ChatTextField(
            onTyping = {},
            isEnabled = true,
            mainColor = Color.Blue,
            hideKeyboardAfterMessaging = true,
            sendMessage = {}
        )
    }
}
