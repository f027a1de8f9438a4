package net.alroria.services

import android.content.Context
import androidx.room.withTransaction
import com.google.gson.JsonObject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref
import net.alroria.database.DatabaseOperations
import net.alroria.database.TodoDatabase
import net.alroria.database.models.RoomMutation
import net.alroria.database.models.RoomReminder
import net.alroria.database.models.TodoItem
import net.alroria.database.models.TodoList
import net.alroria.exceptions.SyncResponseException
import net.alroria.models.DatabaseModels
import net.alroria.models.FetchMutationsRequestRecord
import net.alroria.models.GetRemoteMutationsResult
import net.alroria.models.InitState
import net.alroria.models.ListState
import net.alroria.models.LocalTimeMarkerType
import net.alroria.models.Mutation
import net.alroria.models.MutationRecord
import net.alroria.models.RepeatIntervalUnit
import net.alroria.models.RepeatScheduleMode
import net.alroria.models.RepeatType
import net.alroria.models.RequestResultType
import net.alroria.models.ResponseError
import net.alroria.models.actions.ActionKey
import net.alroria.models.actions.CreateItemInput
import net.alroria.models.actions.CreateTodolistInput
import net.alroria.models.actions.ItemTargetInput
import net.alroria.models.actions.TodoListTargetInput
import net.alroria.utils.AppConstants
import org.slf4j.LoggerFactory
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

// TODO: Generate smaller class for mutation fields
class TodoRepositoryImpl(val context: Context, private val database: TodoDatabase) :
    TodoRepository {
    /**
     * All DAOs come from the single database passed in, so one database.withTransaction block
     * covers calls made on any of them.
     */
    private val todoItemDao = database.itemDao()
    private val todoListDao = database.todoListDao()
    private val reminderDao = database.reminderDao()
    private val mutationDao = database.mutationDao()
    private val settingsDao = database.settingsDao()

    private val logger = LoggerFactory.getLogger(TodoRepositoryImpl::class.java)

    /**
     * Returns null when no row has this id; markDone(String) asserts non-null, while the reminder
     * methods log and skip.
     */
    override suspend fun getItem(itemId: String) = todoItemDao.getItem(itemId)

    override suspend fun populateDatabase(
        deviceId: String?,
        todoItems: List<TodoItem>,
        lists: List<TodoList>,
        userInfo: JsonObject,
        timestamp: String
    ) {
        // Settings and tables are replaced together, so a failure part way rolls back to the
        // earlier snapshot. A null deviceId leaves any stored id untouched rather than clearing
        // it.
        database.withTransaction {
            settingsDao.set("lastProcessedMutationTime", timestamp)
            settingsDao.set("initState", InitState.DATABASE_POPULATED.toString())
            settingsDao.set("userInfo", GsonService.gson.toJson(userInfo))
            deviceId?.let { settingsDao.set("deviceId", it) }
            todoItemDao.deleteAll()
            todoListDao.deleteAll()
            mutationDao.deleteAll()
            // Reminder rows are deleted directly here without going through
            // removeReminderAndNotification, so the refresh below finds an empty map and treats
            // every open item as having no reminder row yet.
            reminderDao.deleteAll()

            lists.forEach { todoListDao.create(it) }
            todoItems.forEach { todoItemDao.insert(it) }

            // With fireForPastDue false and no existing rows, open items whose start time has
            // already passed get no notification and no row; only future reminders are scheduled.
            this@TodoRepositoryImpl.refreshRemindersFromList(todoItems)
        }
    }

    override suspend fun clearDatabase() {
        database.withTransaction {
            // Once lastProcessedMutationTime is gone, getRemoteMutations returns an empty result
            // until populateDatabase stores a new one.
            settingsDao.clear("lastProcessedMutationTime")
            settingsDao.clear("latestRemoteMutationTime")
            settingsDao.clear("deviceId")
            settingsDao.clear("initState")
            settingsDao.clear("lastPushMessageTime")
            settingsDao.clear("lastMutationFetch")
            settingsDao.clear("lastMutationSend")
            settingsDao.clear("userInfo")
            todoItemDao.deleteAll()
            todoListDao.deleteAll()
            mutationDao.deleteAll()
            // No items remain, so every reminder row goes, with its alarm or notification.
            this@TodoRepositoryImpl.refreshRemindersFromList(emptyList())
        }
    }

    override suspend fun refreshReminders() {
        // Runs outside any transaction, so items changed concurrently may be seen partway through
        // the reconciliation.
        val currentTodoItems = todoItemDao.getAllItems()
        refreshRemindersFromList(currentTodoItems)
    }

    private suspend fun createItemLocalDb(input: CreateItemInput) {
        val newItem = input.newItem
        todoItemDao.insert(newItem)
        // Passes fireForPastDue true, so creating an item whose start time is already past
        // notifies immediately, unlike the bulk refresh paths.
        setReminder(newItem, true)
    }

    /**
     * The input carries a partial item under "item"; patchModel writes only the fields present.
     * Reminder handling is then chosen from which fields arrived, e.g. {"itemId":"a","done":true}
     * cancels the reminder, while {"itemId":"a","title":"x"} leaves reminders alone.
     */
    private suspend fun updateItemLocalDb(input: JsonObject) {
        val itemObj = input["item"].asJsonObject
        val itemId = itemObj["itemId"].asString

        DatabaseOperations.patchModel(database, DatabaseModels.todoItemModel, itemObj)

        var shouldHandleReminderCancelled = false
        var shouldHandleReminderTimeChange = false

        // Cancellation takes precedence: if done is true and nextStartDateTime is also present,
        // only the cancel branch runs.
        itemObj["done"]?.let {
            if (it.asBoolean) {
                shouldHandleReminderCancelled = true
            } else {
                shouldHandleReminderTimeChange = true
            }
        }
        if (itemObj.has("nextStartDateTime")) shouldHandleReminderTimeChange = true
        if (itemObj.has("startReminderType")) shouldHandleReminderTimeChange = true

        if (shouldHandleReminderCancelled) {
            handleReminderCanceled(itemId)
        } else if (shouldHandleReminderTimeChange) {
            // The item is re-read after the patch so setReminder sees the merged values.
            // fireForPastDue false matters only when the item has no reminder row; an existing
            // unfired row with a past time still fires in setReminder.
            val todoItem = todoItemDao.getItem(itemId)
            setReminder(todoItem!!, false)
        }
    }

    override suspend fun markDone(itemId: String): Mutation {
        // The item must exist; the !! assertion throws when getItem returns null.
        val todoItem = todoItemDao.getItem(itemId)!!
        return markDone(todoItem)
    }

    /**
     * Builds an UPDATE_ITEM mutation rather than writing directly, so completion is queued for
     * sending and applied through updateItemLocalDb. A non-repeating item becomes done, which
     * cancels its reminder; a repeating item stays open and only moves its start time forward.
     */
    suspend fun markDone(todoItem: TodoItem): Mutation {
        val updateObj = JsonObject()
        updateObj.addProperty("itemId", todoItem.itemId)

        if (todoItem.repeatType == null) {
            // If not repeating, set done to true
            updateObj.addProperty("done", true)
        } else {
            // If repeating, set the next start date time
            val nextStartDateTime = findNextStartTime(todoItem)
            updateObj.addProperty(
                "nextStartDateTime",
                nextStartDateTime.format(DateTimeFormatter.ISO_DATE_TIME)
            )
            // setReminder removes any reminder while reminderDismissed is true, so clearing it
            // here lets the next occurrence be reminded.
            updateObj.addProperty("reminderDismissed", false)
        }

        val input = JsonObject()
        // Nested under "item" because updateItemLocalDb reads input["item"].
        input.add("item", updateObj)

        return createAndExecuteMutationFromJsonObject(
            ActionKey.UPDATE_ITEM,
            AppConstants.CLIENT_SPEC,
            input
        )
    }

    private suspend fun deleteItemLocalDb(input: ItemTargetInput) {
        todoItemDao.delete(input.itemId)
        // The item row is deleted first, then any reminder row, alarm or notification for that id
        // is removed.
        handleReminderCanceled(input.itemId)
    }

    override suspend fun getLocationLists(): List<TodoList> = todoListDao.getLocationLists()

    private suspend fun createTodoListLocalDb(input: CreateTodolistInput) {
        val newList = input.newList
        // Creating a list touches no reminders.
        todoListDao.create(newList)
    }

    private fun updateTodoListLocalDb(input: JsonObject) {
        val listObj = input["list"].asJsonObject
        // Not suspending; the patch is applied through the database handle with only the list
        // fields present in the input.
        DatabaseOperations.patchModel(database, DatabaseModels.todoListModel, listObj)
    }

    private suspend fun restartTodoListLocalDb(input: TodoListTargetInput) {
        // Only list state and the list's items are reset here; no reminder is recalculated for
        // those items.
        todoListDao.updateState(input.listId, ListState.READY)
        todoItemDao.resetItemsInTodoList(input.listId)
    }

    private suspend fun deleteTodoListLocalDb(input: TodoListTargetInput) {
        // The list row is deleted and removeListFromItems is run for the same id; reminders of
        // those items are not touched.
        todoListDao.delete(input.listId)
        todoItemDao.removeListFromItems(input.listId)
    }

    /**
     * Shallow merge into the stored userInfo: top-level keys from the input replace stored ones
     * and others are kept, e.g. stored {"a":1,"b":2} plus input {"b":3} gives {"a":1,"b":3}.
     * Nested objects are replaced whole. With nothing stored, the input is saved as is.
     */
    private suspend fun updateUserInfoLocalDb(input: JsonObject) {
        var jsonObject = input["userInfo"].asJsonObject

        getSetting("userInfo")?.let {
            val originalUserInfo = GsonService.gson.fromJson(it, JsonObject::class.java)
            jsonObject.entrySet().forEach { property -> originalUserInfo.add(property.key, property.value) }
            jsonObject = originalUserInfo
        }

        setSetting("userInfo", GsonService.gson.toJson(jsonObject))
    }

    override suspend fun markNotificationFired(itemId: String, notificationId: Int) {
        // Records the Android notification id on the reminder row so removeReminderAndNotification
        // can later remove that notification.
        reminderDao.markNotificationFired(itemId, notificationId)
    }

    override suspend fun markReminderDismissed(itemId: String) {
        // Goes through the mutation path so the dismissal is queued for sending as well as applied
        // locally by markReminderDismissedLocalDb.
        createAndExecuteMutationFromObject(
            ActionKey.MARK_REMINDER_DISMISSED,
            AppConstants.CLIENT_SPEC,
            ItemTargetInput(itemId)
        )
    }

    /**
     * Compares the mutation's client timestamp with the reminder time and deletes the row only
     * when the dismissal is later. For example, a reminder at 09:00 dismissed at 09:05 is deleted,
     * while a row already moved to tomorrow 09:00 survives an older dismissal. Only the reminder
     * row is changed here.
     */
    private suspend fun markReminderDismissedLocalDb(
        input: ItemTargetInput,
        clientTimestamp: Instant
    ) {
        val itemId = input.itemId
        val roomReminder = reminderDao.getItem(itemId)

        // If we have a reminder after the time of the mutation, the over-riding mutation is most
        //  likely actually newer, so don't actually delete the reminder.
        if (roomReminder != null) {
            // Uses the zone offset in force at the reminder's own local time rather than the
            // current offset, so the comparison holds across a daylight-saving change.
            val offset = ZoneId.systemDefault().rules.getOffset(roomReminder.reminderTime)
            val reminderInstant = roomReminder.reminderTime.toInstant(offset)
            if (clientTimestamp > reminderInstant) {
                reminderDao.delete(itemId)
            }
        }
    }

    override suspend fun scheduleFromReminderTable() {
        // The cutoff is sent to the DAO as an ISO local date-time string built from the current
        // wall-clock time.
        val now = LocalDateTime.now()
        val futureReminders =
            reminderDao.getItemsWithFutureReminders(now.format(DateTimeFormatter.ISO_DATE_TIME))
        if (futureReminders.isEmpty()) {
            logger.info("No future reminders found")
        } else {
            val notificationService = NotificationService.getInstance(context)
            logger.info("Restoring future reminders, count: ${futureReminders.size}")
            futureReminders.forEach {
                val todoItem = getItem(it.itemId)
                if (todoItem != null) {
                    // Re-registers each alarm with the request code stored on its row; the row
                    // itself is not updated.
                    notificationService.scheduleReminder(
                        todoItem,
                        it.pendingReminderBroadcastRequestCode
                    )
                } else {
                    // Rows whose item no longer exists are only logged and stay in the reminder
                    // table.
                    logger.warn("Could not find todo item with id ${it.itemId}")
                }
            }
        }
    }

    /**
     * Returns every row the query found, whether or not a notification was sent; when
     * sendReminderNotification yields null, that row is not marked as fired.
     */
    override suspend fun fireRemindersForPastDue(): List<RoomReminder> {
        val now = LocalDateTime.now()
        val pastDueReminders =
            reminderDao.getPastDue(now.format(DateTimeFormatter.ISO_DATE_TIME))
        if (pastDueReminders.isEmpty()) {
            logger.info("No past due reminders found")
        } else {
            val notificationService = NotificationService.getInstance(context)
            logger.info("Firing past due reminders, count: ${pastDueReminders.size}")
            pastDueReminders.forEach {
                val todoItem = getItem(it.itemId)
                if (todoItem != null) {
                    notificationService.sendReminderNotification(todoItem.title, todoItem.itemId)?.let { notificationID ->
                        reminderDao.markNotificationFired(it.itemId, notificationID)
                    }
                } else {
                    logger.warn("Could not find todo item with id ${it.itemId}")
                }
            }
        }

        return pastDueReminders
    }

    /**
     * Both fields of the result are null when fetching is skipped (blocking spec set or database
     * not initialised). Otherwise the time starts as the last processed time and ends at whatever
     * remoteMutationsTransaction leaves in the holder, and the error is set only for a
     * SyncResponseException.
     */
    override suspend fun getRemoteMutations(): GetRemoteMutationsResult {
        // A mutable holder is passed into remoteMutationsTransaction so the value written there
        // becomes this method's return value.
        val latestRemoteMutationDateTime = Ref.ObjectRef<Instant?>()
        var responseError: ResponseError? = null

        // Only want one fetch operation to happen at a time.
        getMutationsMutex.withLock() {
            // These early returns exit the whole function; withLock releases the mutex in a
            // finally block, so returning here does not leave it locked.
            if (MutationFetcher.blockingMutationSpec != null) {
                // Not fetching new mutations while a blocking mutation spec is set.
                return GetRemoteMutationsResult(null, null)
            }

            // A missing lastProcessedMutationTime means populateDatabase has not run or
            // clearDatabase reset it, so nothing is fetched.
            // Get latest mutation from local DB
            val lastProcessedMutation =
                settingsDao.get("lastProcessedMutationTime")
                    ?: // Handles case where we have not done app initialization yet.
                    return GetRemoteMutationsResult(null, null)

            // Both this check and the parse below sit outside the try, so a missing deviceId or a
            // malformed timestamp propagates to the caller instead of being recorded as a fetch
            // failure.
            val deviceId = checkNotNull(settingsDao.get("deviceId"))
            latestRemoteMutationDateTime.element =
                DateTimeFormatter.ISO_DATE_TIME.parse(lastProcessedMutation, Instant::from)

            try {
                // Get mutations from remote db since latest that we have
                val response = MutationFetcher().fetchMutations(
                    context,
                    deviceId,
                    lastProcessedMutation
                )

                // Apply mutations to local db
                database.withTransaction {
                    remoteMutationsTransaction(
                        response,
                        latestRemoteMutationDateTime,
                        this@TodoRepositoryImpl,
                        settingsDao
                    )
                }

                // The UI refresh and success record follow the commit, so the UI only sees
                // mutations already stored. An exception from these steps reaches the Throwable
                // branch and records a failure even though the data was committed.
                updateUIFromMutations(response, true)
                val now = Instant.now().toString()
                val mutationRequestRecord =
                    FetchMutationsRequestRecord(now, RequestResultType.SUCCESS, response.size, null)
                setSetting("lastMutationFetch", GsonService.gson.toJson(mutationRequestRecord))
                SyncHealthService.updateFetchHealth(true)
            } catch (e: SyncResponseException) {
                // Only this branch passes a structured error back; other failures record a message
                // but return a null error.
                responseError = e.error
                recordMutationFetchError(e.error.message)
                logger.error(
                    "Get mutation response had ${e.error.type} error: ${e.error.message} " +
                            "Stack: ${e.error.stack} Code: ${e.error.code}"
                )
            } catch (t: Throwable) {
                val errorMessage = "Get mutations failed.\n$t"
                recordMutationFetchError(errorMessage)
                logger.error(errorMessage, t)
            }
        }

        return GetRemoteMutationsResult(latestRemoteMutationDateTime.element, responseError)
    }

    /**
     * Uses the same record shape as a successful fetch with a count of 0, overwriting the previous
     * lastMutationFetch value.
     */
    private suspend fun recordMutationFetchError(errorMessage: String?) {
        val now = Instant.now().toString()
        val record =
            FetchMutationsRequestRecord(now, RequestResultType.FAILURE, 0, errorMessage)
        setSetting("lastMutationFetch", GsonService.gson.toJson(record))
        SyncHealthService.updateFetchHealth(false)
    }

    /**
     * Handles the side effects that local tables cannot express: only MARK_REMINDER_DISMISSED does
     * anything, and every other action is ignored.
     */
    suspend fun executeRemoteOnlyAction(mutation: MutationRecord) {
        when (mutation.action) {
            ActionKey.MARK_REMINDER_DISMISSED -> {
                // Normally we handle this locally with the reminders table, but the reminders table is
                //  always cleared when adding items to the DB for a new user session, so we need
                //  behavior for when this is called from another device.
                val itemId = mutation.input["itemId"].asString
                val roomReminder = reminderDao.getItem(itemId)

                if (roomReminder != null) {
                    // A row with no notification id, such as a reminder still waiting for its
                    // alarm, leaves nothing to remove; the reminder row is not changed by this
                    // method either way.
                    val notificationId = roomReminder.notificationId
                    if (notificationId != null) {
                        // Make sure this mutation happened after the reminder is set.
                        val offset =
                            ZoneId.systemDefault().rules.getOffset(roomReminder.reminderTime)
                        val reminderInstant = roomReminder.reminderTime.toInstant(offset)
                        if (mutation.clientTimestamp > reminderInstant) {
                            NotificationService.getInstance(context)
                                .removeNotification(notificationId)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override suspend fun getSetting(key: String): String? =
        settingsDao.get(key)

    override suspend fun setSetting(key: String, value: String) {
        // Overwrites any existing value for the key.
        settingsDao.set(key, value)
    }

    override suspend fun clearSetting(key: String) {
        settingsDao.clear(key)
    }

    // TODO: It would be nice to handle converting between RoomMutation and Mutation somewhere
    suspend fun insertMutationLocal(mutation: Mutation) {
        // The input object is stored as a JSON string; id, spec, client timestamp and action are
        // copied unchanged into the Room row.
        val inputString = GsonService.gson.toJson(mutation.input)
        val roomMutation = RoomMutation(
            mutation.mutationId,
            mutation.spec,
            mutation.clientTimestamp,
            mutation.action,
            inputString
        )
        mutationDao.insert(roomMutation)
    }

    /**
     * Round-trips a typed input through Gson so every mutation carries a JsonObject; field names
     * follow Gson's serialization of the class, e.g. ItemTargetInput(itemId) becomes {"itemId":
     * ...}, which executeRemoteOnlyAction reads back.
     */
    private suspend fun createAndExecuteMutationFromObject(
        action: ActionKey,
        spec: Int,
        input: Any
    ): Mutation {
        val inputJson = GsonService.gson.toJson(input)
        val inputJsonObject = GsonService.gson.fromJson(inputJson, JsonObject::class.java)
        return createAndExecuteMutationFromJsonObject(action, spec, inputJsonObject)
    }

    private suspend fun createAndExecuteMutationFromJsonObject(
        action: ActionKey,
        spec: Int,
        input: JsonObject
    ): Mutation {
        // Applying and queueing happen in one transaction, so a mutation is never stored without
        // its local effect or applied without being stored. The UI update and send follow only
        // after the commit.
        val mutation = Mutation.create(action, spec, input)
        database.withTransaction {
            updateLocalDbFromMutation(mutation)
            insertMutationLocal(mutation)
        }
        updateUIFromMutations(listOf(mutation), true)
        MutationSender().sendMutations(database, context)
        return mutation
    }

    override suspend fun executeMutations(mutations: List<Mutation>, refreshLiveData: Boolean) {
        // Batch counterpart of createAndExecuteMutationFromJsonObject: all mutations commit
        // together before the UI is updated and sending starts.
        database.withTransaction {
            executeMutationsInTransaction(mutations, this@TodoRepositoryImpl)
        }

        updateUIFromMutations(mutations, refreshLiveData)
        MutationSender().sendMutations(database, context)
    }

    private fun updateUIFromMutations(
        mutations: List<Mutation>,
        refreshLiveData: Boolean
    ) {
        // Builds a JavaScript call with the mutations as a JSON array literal and a boolean
        // literal, e.g. "updateUIFromMutations([...], false)" when refreshLiveData is false.
        val refreshLiveDataJs = if (refreshLiveData) "true" else "false"
        JavascriptExecution.executeJavascript(
            "updateUIFromMutations(${GsonService.gson.toJson(mutations)}, $refreshLiveDataJs)"
        )
    }

    // This is run inside the .withTransaction call for markDone, etc
    suspend fun updateLocalDbFromMutation(mutation: Mutation) {
        // Create, delete, restart and dismiss inputs are decoded into typed classes, while update
        // inputs stay as raw JsonObjects so only fields actually present are patched.
        logger.info("Applying mutation to local DB:\n${GsonService.gsonPretty.toJson(mutation)}")
        // TODO: ensure next startDateTime not greater than end date(s)
        when (mutation.action) {
            ActionKey.CREATE_ITEM -> createItemLocalDb(
                GsonService.gson.fromJson(
                    mutation.input,
                    CreateItemInput::class.java
                )
            )
            ActionKey.UPDATE_ITEM -> updateItemLocalDb(mutation.input)
            ActionKey.DELETE_ITEM -> deleteItemLocalDb(
                GsonService.gson.fromJson(
                    mutation.input,
                    ItemTargetInput::class.java
                )
            )
            ActionKey.CREATE_LIST -> createTodoListLocalDb(
                GsonService.gson.fromJson(
                    mutation.input,
                    CreateTodolistInput::class.java
                )
            )
            ActionKey.UPDATE_LIST -> updateTodoListLocalDb(mutation.input)
            ActionKey.RESTART_LIST -> restartTodoListLocalDb(
                GsonService.gson.fromJson(
                    mutation.input,
                    TodoListTargetInput::class.java
                )
            )
            ActionKey.DELETE_LIST -> deleteTodoListLocalDb(
                GsonService.gson.fromJson(
                    mutation.input,
                    TodoListTargetInput::class.java
                )
            )
            ActionKey.UPDATE_USER_INFO -> updateUserInfoLocalDb(mutation.input)
            ActionKey.MARK_REMINDER_DISMISSED -> markReminderDismissedLocalDb(
                GsonService.gson.fromJson(
                    mutation.input,
                    ItemTargetInput::class.java
                ), mutation.clientTimestamp
            )
        }
    }

    private suspend fun handleReminderCanceled(itemId: String) {
        // No row for the item means there is nothing to cancel, and the call does nothing.
        val reminder = reminderDao.getItem(itemId)
        if (reminder != null) {
            removeReminderAndNotification(reminder)
        }
    }

    private suspend fun setReminder(todoItem: TodoItem, fireForPastDue: Boolean) {
        // Looks up the current row so the three-argument overload can tell a new reminder from a
        // changed one.
        val reminder = reminderDao.getItem(todoItem.itemId)
        setReminder(todoItem, reminder, fireForPastDue)
    }

    // This handles the complicated logic of all of the different conditions around when we can
    //  set a notification
    private suspend fun setReminder(todoItem: TodoItem, reminder: RoomReminder?, fireForPastDue: Boolean) {
        val notificationService = NotificationService.getInstance(context)
        if (todoItem.startReminderType == null || todoItem.reminderDismissed == true) {
            if (reminder != null) {
                logger.info(
                    "Removing reminders for item '${todoItem.title}' ${todoItem.itemId}:" +
                            " Item does not have reminder enabled or has already dismissed the reminder."
                )
                removeReminderAndNotification(reminder)
            }
        } else {
            val now = LocalDateTime.now()
            val nextStartDateTime = todoItem.nextStartDateTime
            if (nextStartDateTime == null) {
                logger.warn("nextStartDateTime was null, cannot update")
            } else {
                if (reminder == null) {
                    if (nextStartDateTime < now) {
                        if (fireForPastDue) {
                            logger.info(
                                "Reminder has been enabled for '${todoItem.title}' ${todoItem.itemId}." +
                                        " Reminder time is in past: firing notification now."
                            )
                            notificationService.sendReminderNotification(
                                todoItem.title,
                                todoItem.itemId
                            )?.let { notificationID ->
                                val roomReminder = RoomReminder(todoItem.itemId, nextStartDateTime)
                                roomReminder.notificationFired = true
                                roomReminder.notificationId = notificationID
                                reminderDao.insert(roomReminder)
                            }
                        }
                    } else {
                        logger.info(
                            "Reminder has been enabled for '${todoItem.title}' ${todoItem.itemId}." +
                                    " Reminder time is in the future, scheduling now."
                        )
                        val scheduleResult =
                            notificationService.scheduleReminder(todoItem, null)
                        val roomReminder = RoomReminder(todoItem.itemId, nextStartDateTime)
                        roomReminder.notificationFired = false
                        roomReminder.pendingReminderBroadcastRequestCode =
                            scheduleResult.broadcastRequestCode
                        roomReminder.scheduledInstant = Instant.now()
                        roomReminder.targetInstant = scheduleResult.targetInstant
                        reminderDao.insert(roomReminder)
                    }
                } else {
                    // When this fires, the row keeps its old reminderTime, because the time-change
                    // block below acts only on future times.
                    if (nextStartDateTime < now && !reminder.notificationFired) {
                        logger.info(
                            "Reminder time change. New value ${nextStartDateTime} is in the past " +
                                    "and different from local reminder time ${reminder.reminderTime} ." +
                                    " We have not fired the notification yet. Firing now for " +
                                    "'${todoItem.title}' ${todoItem.itemId}"
                        )
                        val notificationID =
                            notificationService.sendReminderNotification(
                                todoItem.title,
                                todoItem.itemId
                            )
                        notificationID?.let {
                            // Goes through the repository method, which writes the fired flag and
                            // notification id to the reminder row.
                            this.markNotificationFired(todoItem.itemId, it)
                        }
                    }
                    if (nextStartDateTime != reminder.reminderTime) {
                        if (nextStartDateTime > now) {
                            if (reminder.notificationFired) {
                                val notificationId = reminder.notificationId
                                if (notificationId == null) {
                                    logger.warn(
                                        "Could not remove notification for changed reminder time. " +
                                                "Notification ID was not found for '${todoItem.title}' ${todoItem.itemId}"
                                    )
                                } else {
                                    logger.info(
                                        "Reminder time change. New value is in the future, but we have " +
                                                "already fired the notification. Removing the notification for " +
                                                "'${todoItem.title}' ${todoItem.itemId}"
                                    )
                                    notificationService.removeNotification(notificationId)
                                }
                            }
                            logger.info(
                                "Reminder time change. New value is in the future, " +
                                        "(re)scheduling '${todoItem.title}' ${todoItem.itemId}"
                            )
                            // Passes the row's existing request code; the code, time and instants
                            // returned are written back to the same row.
                            val scheduleResult = notificationService.scheduleReminder(
                                todoItem,
                                reminder.pendingReminderBroadcastRequestCode
                            )
                            reminderDao.markReminderScheduled(
                                todoItem.itemId,
                                scheduleResult.broadcastRequestCode,
                                nextStartDateTime,
                                Instant.now(),
                                scheduleResult.targetInstant
                            )
                        }
                    }
                }
            }
        }
    }

    // Should only be called when repeatType does not equal null
    private fun findNextStartTime(todoItem: TodoItem): LocalDateTime {
        val originalStartDateTime = checkNotNull(todoItem.originalStartDateTime)
        var now = LocalDate.now()
        return when (todoItem.repeatType) {
            RepeatType.DAILY -> {
                // Handles situations where todos are marked when they are due today
                if (LocalTime.now() >= originalStartDateTime.toLocalTime()) {
                    now = now.plusDays(1)
                }
                applyTimeForNextStart(todoItem, now)
            }
            RepeatType.WEEKLY -> {
                // Starting from tomorrow means marking on the matching weekday yields the
                // following week, and the search ends within seven steps.
                var nextStartDate = now.plusDays(1)
                val dayOfWeek = originalStartDateTime.dayOfWeek
                while (nextStartDate.dayOfWeek != dayOfWeek) nextStartDate = nextStartDate.plusDays(
                    1
                )
                applyTimeForNextStart(todoItem, nextStartDate)
            }
            RepeatType.MONTHLY -> {
                // Marking on or after the original day moves to next month. Example: original day
                // 31, marked on the 10th of a 28-day month gives the 28th; marked on the 31st of a
                // 31-day month gives the 30th of a following 30-day month.
                val addOneMonth = now.dayOfMonth >= originalStartDateTime.dayOfMonth
                val currentFirstOfMonth = now.withDayOfMonth(1)
                val firstDayNextRepeatMonth =
                    if (addOneMonth) currentFirstOfMonth.plusMonths(
                        1
                    ) else currentFirstOfMonth
                val nextRepeatDate = applyDayOfMonth(
                    firstDayNextRepeatMonth,
                    originalStartDateTime.dayOfMonth
                )
                applyTimeForNextStart(todoItem, nextRepeatDate)
            }
            RepeatType.ANNUALLY -> {
                val isBeforeThisYearsDate =
                    now.monthValue < originalStartDateTime.monthValue ||
                            (now.monthValue == originalStartDateTime.monthValue && now.dayOfMonth < originalStartDateTime.dayOfMonth)
                // Marking on the exact month and day counts as not before, so the next date falls
                // in the following year.
                val nextRepeatYear = if (isBeforeThisYearsDate) now.year else now.year + 1
                val desiredMonth = originalStartDateTime.month
                val firstDayNextRepeatYear = LocalDate.of(nextRepeatYear, desiredMonth, 1)
                val nextRepeatDate = applyDayOfMonth(
                    firstDayNextRepeatYear,
                    originalStartDateTime.dayOfMonth
                )
                applyTimeForNextStart(todoItem, nextRepeatDate)
            }
            RepeatType.CUSTOM -> {
                val count = checkNotNull(todoItem.customRepeatIntervalCount)
                val interval = checkNotNull(todoItem.customRepeatIntervalUnit)

                val unit = getChronoUnitForRepeatInterval(interval)
                var nextStartDateTime = checkNotNull(todoItem.nextStartDateTime)

                when (interval) {
                    RepeatIntervalUnit.MINUTES,
                    RepeatIntervalUnit.HOURS -> {
                        if (todoItem.customRepeatScheduleMode == RepeatScheduleMode.FROM_USER_SET_TIME) {
                            // This now is a LocalDateTime that shadows the outer date. Example
                            // with FROM_USER_SET_TIME: every 2 hours from 08:00 with the time now
                            // 13:10 steps to 14:00.
                            val now = LocalDateTime.now()
                            // Need loop in case repeat intervals are frequent and downtime is long
                            while (nextStartDateTime <= now) {
                                nextStartDateTime = nextStartDateTime.plus(count, unit)
                            }
                        } else {
                            val nowInstant = Instant.now()
                            // Other modes count from the current minute, e.g. 13:10:45 with a
                            // 30-minute interval gives 13:40.
                            val roundedNowInstant = nowInstant.truncatedTo(ChronoUnit.MINUTES)
                            val futureInstant = roundedNowInstant.plus(count, unit)
                            nextStartDateTime = LocalDateTime.ofInstant(
                                futureInstant, ZoneId.systemDefault()
                            )
                        }
                        nextStartDateTime
                    }
                    else -> {
                        val nextRepeatDate = if (todoItem.customRepeatScheduleMode == RepeatScheduleMode.FROM_USER_SET_TIME) {
                            var nextStartDate = nextStartDateTime.toLocalDate()
                            // Need loop in case repeat intervals are frequent and downtime is long
                            while (nextStartDate <= now) {
                                nextStartDate = nextStartDate.plus(count, unit)
                            }
                            nextStartDate
                        } else {
                            // Counts from today's date, ignoring the previous start date.
                            now.plus(count, unit)
                        }
                        applyTimeForNextStart(todoItem, nextRepeatDate)
                    }
                }
            }
            else -> {
                // Reached for any repeat type not listed above, including null, so callers must
                // check repeatType first as markDone does.
                throw IllegalArgumentException("Cannot find next start time when repeat is disabled.")
            }
        }
    }

    private fun getChronoUnitForRepeatInterval(repeatIntervalUnit: RepeatIntervalUnit): ChronoUnit {
        // One-to-one mapping, with each interval unit mapped to the same-named ChronoUnit.
        return when (repeatIntervalUnit) {
            RepeatIntervalUnit.MINUTES -> ChronoUnit.MINUTES
            RepeatIntervalUnit.HOURS -> ChronoUnit.HOURS
            RepeatIntervalUnit.DAYS -> ChronoUnit.DAYS
            RepeatIntervalUnit.WEEKS -> ChronoUnit.WEEKS
            RepeatIntervalUnit.MONTHS -> ChronoUnit.MONTHS
            RepeatIntervalUnit.YEARS -> ChronoUnit.YEARS
        }
    }

    private fun applyTimeForNextStart(todoItem: TodoItem, day: LocalDate): LocalDateTime {
        val originalStartDateTime = checkNotNull(todoItem.originalStartDateTime)
        // DATE_ONLY items start at midnight of the chosen day; all others keep the original
        // start's time of day.
        return if (todoItem.startMarkerType === LocalTimeMarkerType.DATE_ONLY) {
            day.atStartOfDay()
        } else {
            day.atTime(originalStartDateTime.toLocalTime())
        }
    }

    private fun applyDayOfMonth(
        firstDayOfMonth: LocalDate,
        desiredDayOfMonth: Int
    ): LocalDate {
        // Clamps to the month's last day, e.g. a desired 31 in a 30-day month gives the 30th.
        return firstDayOfMonth.withDayOfMonth(
            if (desiredDayOfMonth > firstDayOfMonth.lengthOfMonth()) firstDayOfMonth.lengthOfMonth() else desiredDayOfMonth
        )
    }

    private suspend fun refreshRemindersFromList(currentTodoItems: List<TodoItem>) {
        // Each open item claims its own row by removing it from this map, so rows left afterwards
        // belong to done or missing items and are removed below. fireForPastDue is false, so open
        // items without rows whose time has passed get nothing.
        val currentReminders = reminderDao.getAll().associateBy({ it.itemId }, { it }).toMutableMap()
        currentTodoItems.forEach {
            if (!it.done) {
                setReminder(it, currentReminders.remove(it.itemId), false)
            }
        }

        currentReminders.values.forEach {
            logger.info(
                "Reminder refresh: Removing reminders for item ${it.itemId}:" +
                        " Does not match to active todo item."
            )
            removeReminderAndNotification(it)
        }
    }

    private suspend fun removeReminderAndNotification(reminder: RoomReminder) {
        val notificationService = NotificationService.getInstance(context)
        // A fired reminder has a visible notification to remove; an unfired one has a pending
        // alarm to cancel. Either way the row is deleted afterwards even if the id or code is
        // missing.
        if (reminder.notificationFired) {
            reminder.notificationId?.let {
                notificationService.removeNotification(it)
            } ?: logger.warn("Reminder refresh: Notification ID not present for item '${reminder.itemId}'")
        } else {
            reminder.pendingReminderBroadcastRequestCode?.let {
                notificationService.cancelReminder(it)
            } ?: logger.warn("Reminder refresh: Broadcast request code not present for item '${reminder.itemId}'")
        }
        reminderDao.delete(reminder.itemId)
        // Counted here, inside the caller's transaction, so the delete above is seen. The boot
        // agent is disabled once no reminder rows remain.
        if (reminderDao.count() == 0) {
            notificationService.disableBootAgent()
        }
    }

    companion object {
        /**
         * Held in the companion, so it is shared by every repository instance in the process;
         * Mutex is not reentrant, so code holding it must not call getRemoteMutations again.
         */
        val getMutationsMutex = Mutex()
    }
}
