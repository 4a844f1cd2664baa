/*
 * Capitalized alias of the 16 dp mainPadding defined in Theme.
 */
package com.syvonix.chat.ui.theme

val MainPadding = mainPadding
