/*
 * Carries the latest mutation's Instant timestamp and string id as one immutable value.
 */
package net.alroria.models

import org.threeten.bp.Instant

data class RemoteMutationMessage(
    val latestMutationTimestamp: Instant,
    val latestMutationId: String
)
