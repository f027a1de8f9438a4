/*
 * Two-valued enum marking a push listener as either running or stopped.
 */
package net.alroria.models

enum class PushListenerStatus {
    RUNNING,
    STOPPED
}
