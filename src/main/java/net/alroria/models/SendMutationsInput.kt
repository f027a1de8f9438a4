/*
 * Request payload: device id, last processed mutation Instant, mutations and Int client spec.
 */
package net.alroria.models

import org.threeten.bp.Instant

data class SendMutationsInput(
    val deviceId: String,
    val lastProcessedMutationTime: Instant,
    val mutations: List<Mutation>,
    val clientSpec: Int
)
