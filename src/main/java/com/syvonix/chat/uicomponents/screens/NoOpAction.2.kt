package com.syvonix.chat.uicomponents.screens

internal object NoOpAction: () -> Unit {
    override fun invoke() { /* no-op */ }
}
