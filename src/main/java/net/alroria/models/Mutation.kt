/*
 * Open base type holding a mutation id, integer spec, action key, client Instant and JSON input as
 * read-only properties.
 */
package net.alroria.models

import com.google.gson.JsonObject
import net.alroria.models.actions.ActionKey
import org.threeten.bp.Instant
import java.util.UUID

open class Mutation (
  val mutationId: String,
  val spec: Int,
  val action: ActionKey,
  val clientTimestamp: Instant,
  val input: JsonObject
) {
  companion object {
    /**
     * Fills in a fresh random UUID string as id and the current Instant as client timestamp.
     */
    fun create(action: ActionKey, spec: Int, input: JsonObject): Mutation {
      return Mutation(
        mutationId = UUID.randomUUID().toString(),
        action = action,
        spec = spec,
        clientTimestamp = Instant.now(),
        input = input
      )
    }
  }
}
