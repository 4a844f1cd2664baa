package com.syvonix.chat.uicomponents.screens

/**
 * Empty action
 *
 * Action that does nothing when invoked
 *
 */
internal object NoOpAction : () -> Unit {
    /**
     * A shared singleton, so passing it allocates no new lambda each time.
     */
    override fun invoke() = Unit
}
