package com.syvonix.qna.extentions

// Counts the server shortens (e.g. "1K") are left as they are
fun increaseStringAsNumber(value: String): String = value.toIntOrNull()?.plus(1)?.toString() ?: value

/**
 * Example: "5" becomes "4", and "0" becomes "-1" with no lower bound.
 */
fun decreaseStringAsNumber(value: String): String = value.toIntOrNull()?.minus(1)?.toString() ?: value
