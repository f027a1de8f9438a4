/*
 * Pairs a nullable latest mutation Instant with a nullable response error.
 */
package net.alroria.models

import org.threeten.bp.Instant

data class GetRemoteMutationsResult(
  val latestMutationTimestamp: Instant?,
  val error: ResponseError?
)
