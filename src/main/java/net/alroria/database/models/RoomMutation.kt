/*
 * Room entity for a queued mutation, storing its input as a JSON string that toRawMutation turns
 * back into a Mutation.
 */
package net.alroria.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.Gson
import com.google.gson.JsonObject

import net.alroria.models.Mutation
import net.alroria.models.actions.ActionKey

import org.threeten.bp.Instant

@Entity(tableName = "mutations")
data class RoomMutation (
    @PrimaryKey val mutationId: String,
    val spec: Int,
    val clientTimestamp: Instant,
    val actionKey: ActionKey,
    val inputJson: String) {
    companion object {
        /**
         * Parses inputJson into a JsonObject with a new Gson each call; malformed JSON makes Gson
         * throw.
         */
        fun toRawMutation(roomMutation: RoomMutation): Mutation {
            val gson = Gson()
            return Mutation(roomMutation.mutationId, roomMutation.spec, roomMutation.actionKey,
                    roomMutation.clientTimestamp, gson.fromJson(roomMutation.inputJson, JsonObject::class.java))
        }
    }
}
