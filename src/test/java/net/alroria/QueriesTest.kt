/*
 * Stores three lists and nine items in one execute call before each test, then checks each query's
 * answer by item ids in order. The rows cover items in a list and in none, children of a1 and
 * completed items. They also cover next start dates on both sides of the upcoming cutoff. list
 * builds PROJECT mode list mutations, and item builds item mutations whose done flag follows
 * completed. ids parses an answer as an array and reads each itemId.
 */
package net.alroria

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The query calls answer the rows TodoItemDao_Impl and DatabaseItemUtils select. */
class QueriesTest : AppTest() {
    @Before
    fun storeRows() {
        launch()
        initializeDevice()
        execute(
            1,
            list("L1", 0), list("L2", 1), list("L3", 2),
            item("a1", "L1", 2, nextStart = "2030-01-02T09:00:00"),
            item("a2", "L1", 1, completed = "2024-03-02T10:00:00Z", nextStart = "2031-01-01T09:00:00"),
            item("a3", "L1", 0),
            item("b1", "L2", 5, nextStart = "2030-01-01T09:00:00"),
            item("b2", "L2", 4),
            item("c1", null, 9, nextStart = "2020-01-01T09:00:00"),
            item("c2", null, 8, parentId = "a1"),
            item("c3", null, 7, completed = "2024-03-05T10:00:00Z"),
            item("d1", null, 6, parentId = "a1", completed = "2024-03-01T10:00:00Z"),
        )
    }

    @Test
    fun queriesAnswerTheStoredRowsInTheirOrder() {
        bridge.getTodoLists(10)
        // List order is not checked, only the set of ids.
        assertEquals(setOf("L1", "L2", "L3"), answer(10).asJsonArray.map { it.field("listId") }.toSet())

        bridge.getItem(11, "a1")
        val a1 = answer(11)
        assertEquals(listOf("a1", "Title a1", "L1", "2030-01-02T09:00:00", "2024-01-01T00:00:00Z"),
            listOf("itemId", "title", "listId", "nextStartDateTime", "createdDateTime").map { a1.field(it) })

        // Lists in the given order, each list's open items by ordinal, then open items of no list.
        bridge.getRelevantItems(12, """[{"listId":"L2","onlyFirst":false},{"listId":"L1","onlyFirst":false}]""")
        // L2 by ordinal gives b2 (4) then b1 (5), and L1 gives a3 (0) then a1 (2), with done a2
        // left out. The items of no list follow: c2 (8) then c1 (9), with done c3 and d1 left out.
        assertEquals(listOf("b2", "b1", "a3", "a1", "c2", "c1"), ids(12))

        bridge.getCompletedItems(13)
        // Latest completion first: c3 on 03-05, a2 on 03-02, then d1 on 03-01.
        assertEquals(listOf("c3", "a2", "d1"), ids(13))

        bridge.getUpcomingItems(14, "2025-06-01T00:00:00")
        // Only open items starting after the cutoff count: b1 in 2030-01-01 and a1 in 2030-01-02.
        // c1 in 2020 is earlier and a2 is done.
        assertEquals(listOf("b1", "a1"), ids(14))

        bridge.getAllItemsInTodoList(15, "L1")
        // This call includes the done a2, unlike the relevant-item calls.
        assertEquals(setOf("a1", "a2", "a3"), ids(15).toSet())

        bridge.getRelevantItemsInTodoList(16, "L1", false)
        assertEquals(listOf("a3", "a1"), ids(16))

        bridge.getChildItems(17, "a1")
        // Children of a1 are ordered by ordinal, so d1 (6) comes before c2 (8), done or not.
        assertEquals(listOf("d1", "c2"), ids(17))

        bridge.getIncompleteChildItems(18, "a1")
        // d1 is dropped because it is done.
        assertEquals(listOf("c2"), ids(18))
    }

    @Test
    fun missingItemIsNullOnlyFirstTakesOneAndShowCompletedPutsDoneItemsLast() {
        bridge.getItem(20, "nope")
        assertEquals("null", awaitAnswer(20))

        // onlyFirst on a list without items adds nothing.
        bridge.getRelevantItems(21, """[{"listId":"L3","onlyFirst":true},{"listId":"L2","onlyFirst":true}]""")
        // L3 has no items and L2 gives only b2, its lowest ordinal; the open items of no list
        // follow in full.
        assertEquals(listOf("b2", "c2", "c1"), ids(21))

        bridge.getRelevantItemsInTodoList(22, "L1", true)
        // With showCompleted, the done a2 comes after the open a3 and a1.
        assertEquals(listOf("a3", "a1", "a2"), ids(22))
    }

    private fun JsonElement.field(key: String): String = asJsonObject[key].asString

    private fun answer(callId: Int): JsonElement = JsonParser.parseString(awaitAnswer(callId))

    private fun ids(callId: Int): List<String> = (answer(callId) as JsonArray).map { it.field("itemId") }

    private fun list(id: String, ordinal: Long) = mutation("CREATE_LIST", JsonObject().apply {
        add("newList", JsonObject().apply {
            addProperty("listId", id)
            addProperty("name", "List $id")
            addProperty("ordinal", ordinal)
            addProperty("mode", "PROJECT")
        })
    })

    private fun item(
        id: String, listId: String?, ordinal: Long, parentId: String? = null,
        completed: String? = null, nextStart: String? = null
    ) = mutation("CREATE_ITEM", JsonObject().apply {
        add("newItem", JsonObject().apply {
            addProperty("itemId", id)
            addProperty("title", "Title $id")
            addProperty("done", completed != null)
            addProperty("createdDateTime", "2024-01-01T00:00:00Z")
            addProperty("ordinal", ordinal)
            addProperty("parentId", parentId)
            addProperty("completedDateTime", completed)
            addProperty("nextStartDateTime", nextStart)
            addProperty("listId", listId)
        })
    })
}
