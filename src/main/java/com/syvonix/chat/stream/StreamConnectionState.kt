/*
 * State of StreamChat's connection: no answer yet, connected, or the connect failed.
 */
package com.syvonix.chat.stream

enum class StreamConnectionState {
    Idle,
    Connected,
    Error
}
