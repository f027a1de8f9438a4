/*
 * Extends Mutation with a server Instant; equality is by identity, since neither class is a data
 * class.
 */
package net.alroria.models

import com.google.gson.JsonObject
import net.alroria.models.actions.ActionKey
import org.threeten.bp.Instant

class MutationRecord(
  mutationId: String,
  spec: Int,
  action: ActionKey,
  clientTimestamp: Instant,
  val serverTimestamp: Instant,
  input: JsonObject
) : Mutation(mutationId, spec, action, clientTimestamp, input) {}
