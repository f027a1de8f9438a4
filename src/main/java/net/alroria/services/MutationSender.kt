/*
 * Sends locally queued mutations from the Room database to the sync server in batches and deletes
 * the ones the server did not mark as failed. A lock shared by all instances keeps sends from
 * overlapping. Each batch carries the device id and last processed mutation time read from
 * settings. Each outcome is stored as JSON under one settings key and reported to the send-health
 * tracker. An error response or missing results stops the remaining batches, while a thrown
 * exception is recorded and the loop goes on to the next batch.
 */
package net.alroria.services

import android.content.Context
import androidx.room.withTransaction
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.alroria.database.TodoDatabase
import net.alroria.database.dao.SettingsDao
import net.alroria.database.models.RoomMutation
import net.alroria.models.MutationResultType
import net.alroria.models.RequestResultType
import net.alroria.models.SendMutationsInput
import net.alroria.models.SendMutationsOutput
import net.alroria.models.SendMutationsRequestRecord
import net.alroria.utils.AppConstants
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.threeten.bp.Instant

class MutationSender() {
  companion object {
    /**
     * Held in the companion object, so sends from separate MutationSender instances still run one
     * at a time.
     */
    val mutex = Mutex()
  }

  private val logger: Logger = LoggerFactory.getLogger(MutationSender::class.java)

  suspend fun sendMutations(database: TodoDatabase, context: Context) {
    mutex.withLock {
      if (!isNetworkAvailable(context)) {
        logger.info("Not online, skipping mutation send.")
        return@withLock
      }

      // Every queued row is read at once and then split into batches in memory.
      val roomMutations = database.mutationDao().getAll()
      val allMutations = roomMutations.map {
        RoomMutation.toRawMutation(it)
      }

      if (allMutations.isEmpty()) {
        logger.info("No mutations to send.")
        return@withLock
      }

      val settingsDao = database.settingsDao()
      // These checks and the Instant.parse below sit outside the try, so a missing or unparseable
      // setting throws out of the method before any request is made.
      val deviceId = checkNotNull(settingsDao.get("deviceId"))
      val lastSyncTime = checkNotNull(settingsDao.get("lastProcessedMutationTime"))
      // For example, 250 queued mutations go out as batches of 100, 100 and 50.
      val batchSize = 100

      // Send the mutations in batches of batchSize
      for (mutations in allMutations.chunked(batchSize)) {
        // The same lastSyncTime is sent with every batch of one call.
        val input = SendMutationsInput(
          deviceId,
          Instant.parse(lastSyncTime),
          mutations,
          AppConstants.CLIENT_SPEC
        )
        try {
          val syncHttpClient = SyncHttpClient.getClient(context)
          val sendMutationsOutput =
            syncHttpClient
              .postJson("sendMutations", input, SendMutationsOutput::class.java)

          // An error response returns from the whole lock block, so later batches stay queued
          // until the next call.
          sendMutationsOutput.error?.let {
            val message =
              "Mutation response had error: ${it.message} Stack: ${it.stack} Code: ${it.code}"
            setLastMutationSend(
              settingsDao,
              SendMutationsRequestRecord(
                time = Instant.now().toString(),
                result = RequestResultType.FAILURE,
                output = null,
                error = message
              )
            )
            logger.error(message)
            SyncHealthService.updateSendHealth(false)
            return@withLock
          }

          // A response with neither results nor error is treated like an error response and also
          // ends the send.
          val results = sendMutationsOutput.results ?: run {
            val message = "Mutation response had neither results nor error."
            setLastMutationSend(
              settingsDao,
              SendMutationsRequestRecord(
                time = Instant.now().toString(),
                result = RequestResultType.FAILURE,
                output = null,
                error = message
              )
            )
            logger.error(message)
            SyncHealthService.updateSendHealth(false)
            return@withLock
          }

          // Deleting sent rows and recording success run in a separate coroutine, joined before the
          // next batch and before the lock is released, so a later send never repeats these rows.
          GlobalScope.launch {
            var numberNotFailed = 0
            var numberFailed = 0

            database.withTransaction {
              for (result in results) {
                // Only mutations named in results are touched; any result type other than FAILED
                // deletes the row, while FAILED rows remain queued for a later send.
                if (result.resultType != MutationResultType.FAILED) {
                  database.mutationDao().delete(result.mutationId)
                  numberNotFailed++
                } else
                  numberFailed++
              }
            }

            logger
              .info("Sent mutation batch. $numberNotFailed committed, $numberFailed failed.")

            setLastMutationSend(
              settingsDao,
              SendMutationsRequestRecord(
                time = Instant.now().toString(),
                result = RequestResultType.SUCCESS,
                output = sendMutationsOutput,
                error = null
              )
            )

            SyncHealthService.updateSendHealth(true)
          }.join()

        } catch (e: Throwable) {
          setLastMutationSend(
            settingsDao,
            SendMutationsRequestRecord(
              time = Instant.now().toString(),
              result = RequestResultType.FAILURE,
              output = null,
              error = e.toString()
            )
          )
          logger.error("Send mutations failed.", e)
          SyncHealthService.updateSendHealth(false)
        }
      }
    }
  }

  /**
   * Each call overwrites the same key, so only the latest send outcome is kept.
   */
  private suspend fun setLastMutationSend(
    settingsDao: SettingsDao,
    lastMutationSend: SendMutationsRequestRecord
  ) = settingsDao.set("lastMutationSend", GsonService.gson.toJson(lastMutationSend))
}
