/*
 * Checks the next start a repeating item gets when it is marked done through the reminder
 * receiver: each case pairs an item's JSON with its expected next start, all items are created
 * together, an ITEM_MARKED_DONE broadcast is sent for each one, and the test waits until every
 * stored start has changed. Dates are built from today so the expectations hold on any run day,
 * and the one case that depends on the moment of completion is checked against a time window. The
 * weekly case alone has a reminder, so it also checks that the alarm is moved and the old
 * notification removed.
 */
package net.alroria

import android.Manifest.permission.POST_NOTIFICATIONS
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.temporal.ChronoUnit

/** Done from the notification's intent moves a repeating item to its next start (findNextStartTime). */
class RepeatRulesTest : ReminderAppTest() {
    /**
     * Reminders are switched off, so the weekly case, built with newItem directly, is the only one
     * that schedules anything; more adds properties after repeatType.
     */
    private fun repeating(id: String, type: String, start: LocalDateTime, more: JsonObject.() -> Unit = {}) =
        newItem(id, start, reminder = false) { addProperty("repeatType", type); more() }

    /**
     * Adds the interval count, its unit and the schedule mode to a CUSTOM repeat.
     */
    private fun custom(id: String, count: Int, unit: String, mode: String, start: LocalDateTime, more: JsonObject.() -> Unit = {}) =
        repeating(id, "CUSTOM", start) {
            addProperty("customRepeatIntervalCount", count)
            addProperty("customRepeatIntervalUnit", unit)
            addProperty("customRepeatScheduleMode", mode)
            more()
        }

    @Test
    fun markingARepeatingItemDoneMovesItToItsNextStart() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        setUpDevice()
        val today = LocalDate.now()
        val nine = LocalTime.of(9, 30)
        // Minute-truncated now, the base for the minute-interval cases so their expected starts
        // land on whole minutes.
        val minute = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES)
        // On the 31st the expectation moves to next month: on March 31 it becomes April 30 at
        // 9:30, and on February 10 of a common year it is February 28.
        val month31 = if (today.dayOfMonth >= 31) today.plusMonths(1) else today
        val cases = listOf(
            // The time of day already passed today (midnight) or not yet (end of day)
            repeating("dailyPassed", "DAILY", today.minusDays(3).atStartOfDay()) to today.plusDays(1).atStartOfDay(),
            repeating("dailyAhead", "DAILY", today.minusDays(3).atTime(LocalTime.MAX)) to today.atTime(LocalTime.MAX),
            // On its weekday, with a reminder that fired when it was created
            newItem("weekly", today.minusWeeks(2).atTime(nine)) { addProperty("repeatType", "WEEKLY") }
                    to today.plusWeeks(1).atTime(nine),
            // The 31st: the month's last day where the month is shorter
            repeating("monthly", "MONTHLY", LocalDate.of(2023, 1, 31).atTime(nine))
                    to month31.withDayOfMonth(month31.lengthOfMonth()).atTime(nine),
            repeating("annually", "ANNUALLY", today.minusYears(4).atTime(nine)) to today.plusYears(1).atTime(nine),
            custom("minutesFromSet", 30, "MINUTES", "FROM_USER_SET_TIME", minute.minusMinutes(110)) to minute.plusMinutes(10),
            custom("daysFromSet", 2, "DAYS", "FROM_USER_SET_TIME", today.minusDays(5).atTime(nine))
                    to today.plusDays(1).atTime(nine),
            custom("daysFromDone", 3, "DAYS", "FROM_COMPLETED_TIME", today.minusDays(5).atTime(nine)) {
                // A date-only marker yields start of day, three days after completion, instead of
                // 9:30.
                addProperty("startMarkerType", "DATE_ONLY")
            } to today.plusDays(3).atStartOfDay()
        )
        // Kept out of cases because its result is completion time plus 45 minutes, which is only
        // known within a window.
        val items = cases.map { it.first } + custom("minutesFromDone", 45, "MINUTES", "FROM_COMPLETED_TIME", minute)
        create(*items.toTypedArray())
        // The starts before marking done, used to detect when every item has been moved.
        val starts = items.associate { it["itemId"].asString to item(it["itemId"].asString).nextStartDateTime }
        // The weekly item lay two weeks in the past, so its reminder fired on creation and has a
        // notification id.
        val weeklyNotification = reminder("weekly")!!.notificationId!!

        // earliest and latest bracket the moments at which the completions can be processed, each
        // plus 45 minutes.
        val earliest = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).plusMinutes(45)
        starts.keys.forEach { sendToReminderReceiver("net.alroria.ITEM_MARKED_DONE", it) }
        waitFor { starts.all { (id, start) -> item(id).nextStartDateTime != start } }
        val latest = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).plusMinutes(45)
        val expected = cases.associate { (item, next) -> item["itemId"].asString to next }
        // Comparing whole maps reports every mismatching id in one failure.
        assertEquals(expected, expected.mapValues { (id, _) -> item(id).nextStartDateTime })
        assertTrue(item("minutesFromDone").nextStartDateTime!! in earliest..latest)
        // Repeating items move forward instead of staying done.
        assertTrue(starts.keys.none { item(it).done })

        // The weekly reminder is set again for the next start and its old notification removed
        waitFor { alarms.size == 1 && notifications.getNotification(weeklyNotification) == null }
        assertEquals(triggerMs(today.plusWeeks(1).atTime(nine)), alarmFor("weekly").triggerAtTime)
    }
}
