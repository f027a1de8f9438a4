package net.alroria.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.alroria.database.RoomTypeConverters;
import net.alroria.database.models.TodoItem;
import net.alroria.models.LocalTimeMarkerType;
import net.alroria.models.RepeatIntervalUnit;
import net.alroria.models.RepeatScheduleMode;
import net.alroria.models.RepeatType;
import net.alroria.models.StartReminderType;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;

@SuppressWarnings("unchecked")
public final class TodoItemDao_Impl implements TodoItemDao {
  /**
   * Shared handle that every adapter and statement below is built on; all transactions and cursors
   * in this class go through it, so the database it opens is the only store these methods see.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TodoItem> __insertionAdapterOfTodoItem;

  /**
   * Rewrites every column of the one row matched by itemId and is used only by update. Its bind
   * method fills nineteen parameters, the last one being the key for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<TodoItem> __updateAdapterOfTodoItem;

  /**
   * Reusable statement that changes only nextStartDateTime for one itemId; acquired and released
   * by updateNextStartDateTime on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNextStartDateTime;

  /**
   * Reusable delete keyed by itemId; acquired and released by delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable statement that clears listId on every row of one list; acquired and released by
   * removeListFromItems.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveListFromItems;

  /**
   * Reusable statement with no parameters that empties the items table; used by the blocking
   * deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement that sets done back to 0 for every row of one list; used by
   * resetItemsInTodoList.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetItemsInTodoList;

  public TodoItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTodoItem = new EntityInsertionAdapter<TodoItem>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint failure, such as a duplicate value in a unique column, throw
        // out of insertAndReturnId and undo this statement; the caller's transaction is then ended
        // without being marked successful. The eighteen placeholders are filled by position, so
        // column k in this list receives whatever bind writes to index k.
        return "INSERT OR ABORT INTO `items` (`itemId`,`title`,`done`,`createdDateTime`,`ordinal`,`parentId`,`completedDateTime`,`originalStartDateTime`,`nextStartDateTime`,`reminderDismissed`,`collapsed`,`startMarkerType`,`startReminderType`,`repeatType`,`customRepeatIntervalUnit`,`customRepeatIntervalCount`,`customRepeatScheduleMode`,`listId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TodoItem value) {
        // Strings go in unchanged; a null itemId is bound as SQL NULL, and whether the table
        // accepts that depends on its schema rather than on this code. The same null test repeats
        // for title, parentId and listId further down.
        if (value.getItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        final int _tmp;
        // done is a primitive boolean, so it is never NULL: true is stored as 1 and false as 0.
        // Reads turn any nonzero value back into true, so a row edited elsewhere to hold 2 would
        // still read as done, yet getCompletedItems, which tests done = 1, would skip it.
        _tmp = value.getDone() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1;
        // The Instant is handed to the shared converter object and the string it returns is
        // stored. Whether a null Instant becomes null is the converter's choice, but a null result
        // is always written as SQL NULL rather than as text.
        _tmp_1 = RoomTypeConverters.INSTANCE.fromInstant(value.getCreatedDateTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // ordinal is a primitive long and always bound as a number. Several reads sort by it, so
        // two items sharing an ordinal come back in whatever relative order SQLite happens to
        // produce.
        stmt.bindLong(5, value.getOrdinal());
        if (value.getParentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentId());
        }
        final String _tmp_2;
        // completedDateTime uses the same Instant converter as createdDateTime; getCompletedItems
        // sorts on the text produced here, so the converter's output form decides that order.
        _tmp_2 = RoomTypeConverters.INSTANCE.fromInstant(value.getCompletedDateTime());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        // Local date-times go through a separate converter from Instants. originalStartDateTime is
        // stored and read back, but no query in this class filters or sorts on it.
        _tmp_3 = RoomTypeConverters.INSTANCE.fromLocalDateTime(value.getOriginalStartDateTime());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final String _tmp_4;
        // nextStartDateTime is the column compared with a caller's nowString in getUpcomingItems,
        // getItemsWithReminders and getItemsWithRemindersCount. Those comparisons are between
        // strings, so they follow time order only if the converter writes a form whose text order
        // matches time order, for example one that pads every field to a fixed width; without
        // padding, '9' sorts after '10'.
        _tmp_4 = RoomTypeConverters.INSTANCE.fromLocalDateTime(value.getNextStartDateTime());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final Integer _tmp_5;
        // reminderDismissed is a nullable Boolean with three states: null is stored as NULL, true
        // as 1 and false as 0. The intermediate Integer keeps a null from being unboxed, which
        // would throw a NullPointerException.
        if (value.getReminderDismissed() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getReminderDismissed() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        final Integer _tmp_6;
        // collapsed uses the same three-state mapping, so an item whose collapsed flag was never
        // set reads back as null, not as false.
        if (value.getCollapsed() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getCollapsed() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_6);
        }
        final String _tmp_7;
        // Enum-like values are stored as whatever string the from converter returns and read back
        // through the matching to converter, so each from/to pair has to stay the inverse of the
        // other for a value to survive a round trip unchanged.
        _tmp_7 = RoomTypeConverters.INSTANCE.fromLocalTimeMarkerType(value.getStartMarkerType());
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_7);
        }
        final String _tmp_8;
        // The converter pair for this column is named fromReminderType and toReminderType rather
        // than after the column; the value type is StartReminderType.
        _tmp_8 = RoomTypeConverters.INSTANCE.fromReminderType(value.getStartReminderType());
        if (_tmp_8 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_8);
        }
        final String _tmp_9;
        // repeatType is stored as text like the other enum-like columns; no query in this class
        // filters on it, so it matters only to code that reads the returned items.
        _tmp_9 = RoomTypeConverters.INSTANCE.fromRepeatType(value.getRepeatType());
        if (_tmp_9 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_9);
        }
        final String _tmp_10;
        // The custom repeat fields, unit at index 15, count at 16 and schedule mode at 17, are
        // each nullable and stored independently, so a row can hold a unit with no count; nothing
        // here requires them to be set together.
        _tmp_10 = RoomTypeConverters.INSTANCE.fromRepeatIntervalUnit(value.getCustomRepeatIntervalUnit());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        // The count is a boxed Long: null goes in as NULL, and any other value is unboxed, so a
        // count of 3 is bound as the integer 3.
        if (value.getCustomRepeatIntervalCount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCustomRepeatIntervalCount());
        }
        final String _tmp_11;
        // Schedule mode round-trips through fromRepeatScheduleMode here and toRepeatScheduleMode
        // on every read path.
        _tmp_11 = RoomTypeConverters.INSTANCE.fromRepeatScheduleMode(value.getCustomRepeatScheduleMode());
        if (_tmp_11 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_11);
        }
        // A NULL listId marks an item that belongs to no list: getRelevantLooseItems selects such
        // rows with IS NULL, and removeListFromItems creates them by setting listId to NULL.
        if (value.getListId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getListId());
        }
      }
    };
    this.__updateAdapterOfTodoItem = new EntityDeletionOrUpdateAdapter<TodoItem>(__db) {
      @Override
      protected String createQuery() {
        // The SET list writes itemId too, but from the same getter that fills the WHERE parameter,
        // so the key stored always equals the key matched and an update cannot move a row to a new
        // id. If no row has that itemId, nothing changes and no error is raised.
        return "UPDATE OR ABORT `items` SET `itemId` = ?,`title` = ?,`done` = ?,`createdDateTime` = ?,`ordinal` = ?,`parentId` = ?,`completedDateTime` = ?,`originalStartDateTime` = ?,`nextStartDateTime` = ?,`reminderDismissed` = ?,`collapsed` = ?,`startMarkerType` = ?,`startReminderType` = ?,`repeatType` = ?,`customRepeatIntervalUnit` = ?,`customRepeatIntervalCount` = ?,`customRepeatScheduleMode` = ?,`listId` = ? WHERE `itemId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TodoItem value) {
        // Parameters 1 to 18 are bound exactly as in the insertion adapter. A column added to one
        // adapter has to be added to the other as well, and the WHERE parameter's index then moves
        // up by one.
        if (value.getItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        final int _tmp;
        _tmp = value.getDone() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1;
        _tmp_1 = RoomTypeConverters.INSTANCE.fromInstant(value.getCreatedDateTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        stmt.bindLong(5, value.getOrdinal());
        if (value.getParentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentId());
        }
        final String _tmp_2;
        _tmp_2 = RoomTypeConverters.INSTANCE.fromInstant(value.getCompletedDateTime());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = RoomTypeConverters.INSTANCE.fromLocalDateTime(value.getOriginalStartDateTime());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = RoomTypeConverters.INSTANCE.fromLocalDateTime(value.getNextStartDateTime());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getReminderDismissed() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getReminderDismissed() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getCollapsed() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getCollapsed() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = RoomTypeConverters.INSTANCE.fromLocalTimeMarkerType(value.getStartMarkerType());
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = RoomTypeConverters.INSTANCE.fromReminderType(value.getStartReminderType());
        if (_tmp_8 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = RoomTypeConverters.INSTANCE.fromRepeatType(value.getRepeatType());
        if (_tmp_9 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_9);
        }
        final String _tmp_10;
        _tmp_10 = RoomTypeConverters.INSTANCE.fromRepeatIntervalUnit(value.getCustomRepeatIntervalUnit());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        if (value.getCustomRepeatIntervalCount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCustomRepeatIntervalCount());
        }
        final String _tmp_11;
        _tmp_11 = RoomTypeConverters.INSTANCE.fromRepeatScheduleMode(value.getCustomRepeatScheduleMode());
        if (_tmp_11 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_11);
        }
        if (value.getListId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getListId());
        }
        // Parameter 19 is the WHERE key. For an item with id a, the statement becomes SET itemId =
        // a, and the rest, WHERE itemId = a. A null id binds NULL, and itemId = NULL is never true
        // in SQL, so such an item updates nothing.
        if (value.getItemId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getItemId());
        }
      }
    };
    this.__preparedStmtOfUpdateNextStartDateTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQLite == and = are the same equality test. The new value is parameter 1 and the id
        // is parameter 2, the reverse of the method's argument order.
        final String _query = "UPDATE items SET nextStartDateTime = ? WHERE itemId == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows whose itemId equals the argument; nothing in this statement itself
        // touches rows whose parentId names the deleted item.
        final String _query = "DELETE FROM items WHERE itemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveListFromItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Detaches items from a list instead of deleting them. Example: three rows with listId L
        // become three rows with listId NULL, and any of them not done then show up in
        // getRelevantLooseItems.
        final String _query = "UPDATE items SET listId = NULL WHERE listId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of items is removed in one statement.
        final String _query = "DELETE FROM items";
        return _query;
      }
    };
    this.__preparedStmtOfResetItemsInTodoList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears done for a whole list but leaves completedDateTime as it was, so a reset item
        // still carries the time it was last completed.
        final String _query = "UPDATE items SET done = 0 WHERE listId = ?";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in its own transaction through CoroutinesRoom.execute and resumes the caller
   * with the row id SQLite assigned. The Object return type and trailing Continuation are how a
   * Kotlin suspend function looks from Java: the value either comes back directly or arrives later
   * through the continuation.
   */
  @Override
  public Object insert(final TodoItem todoItem, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Begin, do the work, mark successful, and end in finally. endTransaction commits only
        // when setTransactionSuccessful has run, so if insertAndReturnId throws, the transaction
        // is ended uncommitted and the exception reaches the caller's coroutine.
        __db.beginTransaction();
        try {
          // The returned Long is SQLite's rowid for the new row, a number unrelated to the string
          // itemId.
          final Long _result = __insertionAdapterOfTodoItem.insertAndReturnId(todoItem);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final TodoItem todoItem, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns how many rows were changed, but the count is dropped, so updating an
          // item that is not stored finishes normally and the caller cannot tell.
          __updateAdapterOfTodoItem.handle(todoItem);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Sets only nextStartDateTime for one item, leaving the other seventeen columns as they are. If
   * the converter turns a null argument into null, the column is cleared, and the item then drops
   * out of the upcoming and reminder queries, because their comparisons with NULL are never true.
   */
  @Override
  public Object updateNextStartDateTime(final String itemId,
      final LocalDateTime nextStartDateTime, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before binding and handed back in the outer finally, so
        // it is returned even when the update throws; the transaction nests inside that try and is
        // always ended first.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNextStartDateTime.acquire();
        int _argIndex = 1;
        final String _tmp;
        _tmp = RoomTypeConverters.INSTANCE.fromLocalDateTime(nextStartDateTime);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        // The id goes to parameter 2; a null id binds NULL, which matches no row, so the call then
        // changes nothing.
        _argIndex = 2;
        if (itemId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, itemId);
        }
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete reports the number of rows changed; the number is ignored, so an
            // unknown id is not treated as an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateNextStartDateTime.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Deletes one item by id in a transaction; a null id binds NULL and so deletes nothing.
   */
  @Override
  public Object delete(final String itemId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (itemId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, itemId);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing hands the compiled statement back so the next delete can rebind it instead
          // of compiling the SQL again.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Moves every item of one list out of it. A null listId matches nothing, because listId = NULL
   * is never true, so this cannot be used to target items that already have no list.
   */
  @Override
  public Object removeListFromItems(final String listId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveListFromItems.acquire();
        int _argIndex = 1;
        if (listId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, listId);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfRemoveListFromItems.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Blocking rather than suspend: it runs on the calling thread and returns once the rows are
   * gone. assertNotSuspendingTransaction makes a call from inside a suspending transaction fail
   * instead of running.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      // The transaction makes the delete all-or-nothing: if executeUpdateDelete throws,
      // endTransaction rolls back and no rows are lost.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Marks every item in one list as not done with a single statement; with a null listId nothing
   * matches and nothing changes.
   */
  @Override
  public Object resetItemsInTodoList(final String listId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetItemsInTodoList.acquire();
        int _argIndex = 1;
        if (listId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, listId);
        }
        try {
          __db.beginTransaction();
          try {
            // Example: a list of four items, two of them done, ends with all four at done = 0; no
            // other column of those rows changes.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfResetItemsInTodoList.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Blocking read of every row. The SQL has no ORDER BY, so the list order is whatever SQLite
   * returns and should not be relied on; an empty table gives an empty list, not null.
   */
  @Override
  public List<TodoItem> getAllItems() {
    final String _sql = "SELECT * from items";
    // RoomSQLiteQuery objects come from a shared pool; 0 is the number of bind arguments, and the
    // finally block below hands this one back after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The third argument false means the cursor is used as returned instead of first being copied
    // into memory, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up once by name before the loop. getColumnIndexOrThrow throws if the
      // result lacks a column, so a renamed column fails loudly here instead of filling the wrong
      // field.
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
      final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
      final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
      final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalStartDateTime");
      final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextStartDateTime");
      final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDismissed");
      final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsed");
      final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndexOrThrow(_cursor, "startMarkerType");
      final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndexOrThrow(_cursor, "startReminderType");
      final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
      final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalUnit");
      final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalCount");
      final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatScheduleMode");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      // getCount sizes the list to the row count up front, so adding rows never has to grow the
      // backing array.
      final List<TodoItem> _result = new ArrayList<TodoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TodoItem _item;
        final String _tmpItemId;
        // Each nullable text column is tested with isNull before getString, so SQL NULL becomes
        // Java null.
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final boolean _tmpDone;
        final int _tmp;
        // done is read with getInt, and any nonzero value counts as true: 1 gives true, 0 gives
        // false.
        _tmp = _cursor.getInt(_cursorIndexOfDone);
        _tmpDone = _tmp != 0;
        final Instant _tmpCreatedDateTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDateTime);
        }
        // When the column is NULL, toInstant is still called, with null; what it returns for that
        // is the converter's choice.
        _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
        final long _tmpOrdinal;
        // ordinal is read as a long with no isNull test, matching the write side, which never
        // stores NULL there.
        _tmpOrdinal = _cursor.getLong(_cursorIndexOfOrdinal);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        final Instant _tmpCompletedDateTime;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCompletedDateTime);
        }
        _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
        final LocalDateTime _tmpOriginalStartDateTime;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfOriginalStartDateTime);
        }
        _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
        final LocalDateTime _tmpNextStartDateTime;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextStartDateTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfNextStartDateTime);
        }
        _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
        final Boolean _tmpReminderDismissed;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReminderDismissed)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfReminderDismissed);
        }
        // The Integer step keeps the three states apart: NULL gives null, 0 gives false, 1 gives
        // true.
        _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
        final Boolean _tmpCollapsed;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCollapsed)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfCollapsed);
        }
        _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
        final LocalTimeMarkerType _tmpStartMarkerType;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfStartMarkerType)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfStartMarkerType);
        }
        _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
        final StartReminderType _tmpStartReminderType;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfStartReminderType)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfStartReminderType);
        }
        _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
        final RepeatType _tmpRepeatType;
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfRepeatType)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfRepeatType);
        }
        _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
        final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
        }
        _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
        final Long _tmpCustomRepeatIntervalCount;
        if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
          _tmpCustomRepeatIntervalCount = null;
        } else {
          // The Long is boxed only when the column is not NULL, so a stored 3 reads back as 3 and
          // NULL reads back as null.
          _tmpCustomRepeatIntervalCount = _cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
        }
        final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
        }
        _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
        final String _tmpListId;
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _tmpListId = null;
        } else {
          _tmpListId = _cursor.getString(_cursorIndexOfListId);
        }
        // Arguments are passed by position in the table's column order. Several share a type, such
        // as the four String fields or the two Instant ones, so swapping two of them would still
        // compile while putting values into the wrong properties.
        _item = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to its pool, and both happen even if
      // building an item throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getItem(final String itemId, final Continuation<? super TodoItem> continuation) {
    // If several rows ever shared an itemId, only the first one the cursor yields would be
    // returned.
    final String _sql = "SELECT * from items WHERE itemId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    // CoroutinesRoom.execute cancels this signal if the caller's coroutine is cancelled;
    // inTransaction is false because a single read needs no transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TodoItem>() {
      @Override
      public TodoItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalStartDateTime");
          final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextStartDateTime");
          final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDismissed");
          final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsed");
          final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndexOrThrow(_cursor, "startMarkerType");
          final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndexOrThrow(_cursor, "startReminderType");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalUnit");
          final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalCount");
          final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatScheduleMode");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final TodoItem _result;
          // moveToFirst is false on an empty result, which is how a missing id turns into a null
          // return instead of an exception.
          if(_cursor.moveToFirst()) {
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            final Instant _tmpCreatedDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
            final long _tmpOrdinal;
            _tmpOrdinal = _cursor.getLong(_cursorIndexOfOrdinal);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Instant _tmpCompletedDateTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCompletedDateTime);
            }
            _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
            final LocalDateTime _tmpOriginalStartDateTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOriginalStartDateTime);
            }
            _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
            final LocalDateTime _tmpNextStartDateTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextStartDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfNextStartDateTime);
            }
            _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
            final Boolean _tmpReminderDismissed;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReminderDismissed)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfReminderDismissed);
            }
            _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpCollapsed;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCollapsed)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCollapsed);
            }
            _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
            final LocalTimeMarkerType _tmpStartMarkerType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfStartMarkerType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfStartMarkerType);
            }
            _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
            final StartReminderType _tmpStartReminderType;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStartReminderType)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfStartReminderType);
            }
            _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
            final RepeatType _tmpRepeatType;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfRepeatType)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfRepeatType);
            }
            _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
            final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
            }
            _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
            final Long _tmpCustomRepeatIntervalCount;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
              _tmpCustomRepeatIntervalCount = null;
            } else {
              _tmpCustomRepeatIntervalCount = _cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
            }
            final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
            }
            _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
            final String _tmpListId;
            if (_cursor.isNull(_cursorIndexOfListId)) {
              _tmpListId = null;
            } else {
              _tmpListId = _cursor.getString(_cursorIndexOfListId);
            }
            _result = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is released inside the Callable, after the cursor has been read, so
          // it stays bound until the background read finishes.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns items that are not done and belong to no list, sorted by ordinal ascending. It does
   * not filter on parentId, so child items with no list appear alongside top-level ones.
   */
  @Override
  public Object getRelevantLooseItems(final Continuation<? super List<TodoItem>> continuation) {
    // listId IS NULL is what makes this work; listId = NULL would match no row at all. Example:
    // rows (done 0, list NULL), (done 0, list L) and (done 1, list NULL) yield only the first.
    final String _sql = "SELECT * FROM items WHERE done = 0 AND listId IS NULL ORDER BY ordinal";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TodoItem>>() {
      @Override
      public List<TodoItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalStartDateTime");
          final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextStartDateTime");
          final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDismissed");
          final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsed");
          final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndexOrThrow(_cursor, "startMarkerType");
          final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndexOrThrow(_cursor, "startReminderType");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalUnit");
          final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalCount");
          final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatScheduleMode");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final List<TodoItem> _result = new ArrayList<TodoItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TodoItem _item;
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            final Instant _tmpCreatedDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
            final long _tmpOrdinal;
            _tmpOrdinal = _cursor.getLong(_cursorIndexOfOrdinal);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Instant _tmpCompletedDateTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCompletedDateTime);
            }
            _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
            final LocalDateTime _tmpOriginalStartDateTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOriginalStartDateTime);
            }
            _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
            final LocalDateTime _tmpNextStartDateTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextStartDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfNextStartDateTime);
            }
            _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
            final Boolean _tmpReminderDismissed;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReminderDismissed)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfReminderDismissed);
            }
            _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpCollapsed;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCollapsed)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCollapsed);
            }
            _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
            final LocalTimeMarkerType _tmpStartMarkerType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfStartMarkerType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfStartMarkerType);
            }
            _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
            final StartReminderType _tmpStartReminderType;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStartReminderType)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfStartReminderType);
            }
            _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
            final RepeatType _tmpRepeatType;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfRepeatType)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfRepeatType);
            }
            _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
            final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
            }
            _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
            final Long _tmpCustomRepeatIntervalCount;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
              _tmpCustomRepeatIntervalCount = null;
            } else {
              _tmpCustomRepeatIntervalCount = _cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
            }
            final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
            }
            _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
            final String _tmpListId;
            if (_cursor.isNull(_cursorIndexOfListId)) {
              _tmpListId = null;
            } else {
              _tmpListId = _cursor.getString(_cursorIndexOfListId);
            }
            _item = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
            _result.add(_item);
          }
          // When no row is both unfinished and loose, this is an empty list, never null.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getCompletedItems(final Continuation<? super List<TodoItem>> continuation) {
    // Takes rows with done = 1, latest completion first by the text order of completedDateTime,
    // ties broken by ordinal, at most 200 of them. SQLite sorts NULL below every value, so under
    // DESC finished items with no completion time come last. Example: with 250 finished items the
    // first 200 in that order are returned and the other 50 are not.
    final String _sql = "SELECT * from items WHERE done = 1 ORDER BY completedDateTime DESC, ordinal LIMIT 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TodoItem>>() {
      @Override
      public List<TodoItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalStartDateTime");
          final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextStartDateTime");
          final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDismissed");
          final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsed");
          final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndexOrThrow(_cursor, "startMarkerType");
          final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndexOrThrow(_cursor, "startReminderType");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalUnit");
          final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalCount");
          final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatScheduleMode");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final List<TodoItem> _result = new ArrayList<TodoItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TodoItem _item;
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            final Instant _tmpCreatedDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
            final long _tmpOrdinal;
            _tmpOrdinal = _cursor.getLong(_cursorIndexOfOrdinal);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Instant _tmpCompletedDateTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCompletedDateTime);
            }
            _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
            final LocalDateTime _tmpOriginalStartDateTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOriginalStartDateTime);
            }
            _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
            final LocalDateTime _tmpNextStartDateTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextStartDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfNextStartDateTime);
            }
            _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
            final Boolean _tmpReminderDismissed;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReminderDismissed)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfReminderDismissed);
            }
            _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpCollapsed;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCollapsed)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCollapsed);
            }
            _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
            final LocalTimeMarkerType _tmpStartMarkerType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfStartMarkerType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfStartMarkerType);
            }
            _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
            final StartReminderType _tmpStartReminderType;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStartReminderType)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfStartReminderType);
            }
            _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
            final RepeatType _tmpRepeatType;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfRepeatType)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfRepeatType);
            }
            _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
            final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
            }
            _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
            final Long _tmpCustomRepeatIntervalCount;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
              _tmpCustomRepeatIntervalCount = null;
            } else {
              _tmpCustomRepeatIntervalCount = _cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
            }
            final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
            }
            _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
            final String _tmpListId;
            if (_cursor.isNull(_cursorIndexOfListId)) {
              _tmpListId = null;
            } else {
              _tmpListId = _cursor.getString(_cursorIndexOfListId);
            }
            _item = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
            _result.add(_item);
          }
          // At most 200 items, because of the LIMIT, however many rows are done.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns unfinished items whose nextStartDateTime is strictly later than nowString, soonest
   * first. The comparison is between text values, so nowString has to be written in the same form
   * the LocalDateTime converter produces; a null nowString makes every comparison unknown and the
   * result empty.
   */
  @Override
  public Object getUpcomingItems(final String nowString,
      final Continuation<? super List<TodoItem>> continuation) {
    // IS NOT NULL excludes nothing the > test would have kept, since NULL > x is never true. An
    // item whose start equals nowString exactly is left out here, while getItemsWithReminders,
    // which uses >=, includes it.
    final String _sql = "SELECT * FROM items WHERE done = 0 AND nextStartDateTime IS NOT NULL AND nextStartDateTime > ? ORDER BY nextStartDateTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (nowString == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The caller passes the time already formatted as text; this method converts nothing itself,
      // unlike updateNextStartDateTime, which converts its LocalDateTime argument.
      _statement.bindString(_argIndex, nowString);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TodoItem>>() {
      @Override
      public List<TodoItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalStartDateTime");
          final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextStartDateTime");
          final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDismissed");
          final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsed");
          final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndexOrThrow(_cursor, "startMarkerType");
          final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndexOrThrow(_cursor, "startReminderType");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalUnit");
          final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalCount");
          final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatScheduleMode");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final List<TodoItem> _result = new ArrayList<TodoItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TodoItem _item;
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            final Instant _tmpCreatedDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
            final long _tmpOrdinal;
            _tmpOrdinal = _cursor.getLong(_cursorIndexOfOrdinal);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Instant _tmpCompletedDateTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCompletedDateTime);
            }
            _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
            final LocalDateTime _tmpOriginalStartDateTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOriginalStartDateTime);
            }
            _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
            final LocalDateTime _tmpNextStartDateTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextStartDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfNextStartDateTime);
            }
            _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
            final Boolean _tmpReminderDismissed;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReminderDismissed)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfReminderDismissed);
            }
            _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpCollapsed;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCollapsed)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCollapsed);
            }
            _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
            final LocalTimeMarkerType _tmpStartMarkerType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfStartMarkerType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfStartMarkerType);
            }
            _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
            final StartReminderType _tmpStartReminderType;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStartReminderType)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfStartReminderType);
            }
            _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
            final RepeatType _tmpRepeatType;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfRepeatType)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfRepeatType);
            }
            _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
            final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
            }
            _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
            final Long _tmpCustomRepeatIntervalCount;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
              _tmpCustomRepeatIntervalCount = null;
            } else {
              _tmpCustomRepeatIntervalCount = _cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
            }
            final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
            }
            _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
            final String _tmpListId;
            if (_cursor.isNull(_cursorIndexOfListId)) {
              _tmpListId = null;
            } else {
              _tmpListId = _cursor.getString(_cursorIndexOfListId);
            }
            _item = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
            _result.add(_item);
          }
          // Rows arrive sorted by the stored text of nextStartDateTime, so the first element is
          // the soonest upcoming item whenever that text order matches time order.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Every item in one list, done or not, in no defined order. Items with no list cannot be fetched
   * this way: a null argument binds NULL and listId = NULL matches nothing, so
   * getRelevantLooseItems is the query for those.
   */
  @Override
  public Object getAllItemsInTodoList(final String listId,
      final Continuation<? super List<TodoItem>> continuation) {
    final String _sql = "SELECT * from items WHERE listId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (listId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, listId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TodoItem>>() {
      @Override
      public List<TodoItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalStartDateTime");
          final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextStartDateTime");
          final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDismissed");
          final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsed");
          final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndexOrThrow(_cursor, "startMarkerType");
          final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndexOrThrow(_cursor, "startReminderType");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalUnit");
          final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalCount");
          final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatScheduleMode");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final List<TodoItem> _result = new ArrayList<TodoItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TodoItem _item;
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            final Instant _tmpCreatedDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
            final long _tmpOrdinal;
            _tmpOrdinal = _cursor.getLong(_cursorIndexOfOrdinal);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Instant _tmpCompletedDateTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCompletedDateTime);
            }
            _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
            final LocalDateTime _tmpOriginalStartDateTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOriginalStartDateTime);
            }
            _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
            final LocalDateTime _tmpNextStartDateTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextStartDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfNextStartDateTime);
            }
            _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
            final Boolean _tmpReminderDismissed;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReminderDismissed)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfReminderDismissed);
            }
            _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpCollapsed;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCollapsed)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCollapsed);
            }
            _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
            final LocalTimeMarkerType _tmpStartMarkerType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfStartMarkerType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfStartMarkerType);
            }
            _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
            final StartReminderType _tmpStartReminderType;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStartReminderType)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfStartReminderType);
            }
            _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
            final RepeatType _tmpRepeatType;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfRepeatType)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfRepeatType);
            }
            _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
            final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
            }
            _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
            final Long _tmpCustomRepeatIntervalCount;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
              _tmpCustomRepeatIntervalCount = null;
            } else {
              _tmpCustomRepeatIntervalCount = _cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
            }
            final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
            }
            _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
            final String _tmpListId;
            if (_cursor.isNull(_cursorIndexOfListId)) {
              _tmpListId = null;
            } else {
              _tmpListId = _cursor.getString(_cursorIndexOfListId);
            }
            _item = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Direct children of one item, ordered by ordinal, both done and not done. Only one level is
   * read: grandchildren carry a different parentId and need a further call for each child.
   */
  @Override
  public Object getChildItems(final String parentItemId,
      final Continuation<? super List<TodoItem>> continuation) {
    // Example: children with ordinals 2, 0 and 1 come back in the order 0, 1, 2. A null
    // parentItemId matches nothing rather than returning items that have no parent.
    final String _sql = "SELECT * FROM items WHERE parentId = ? ORDER BY ordinal";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentItemId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TodoItem>>() {
      @Override
      public List<TodoItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalStartDateTime");
          final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextStartDateTime");
          final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDismissed");
          final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsed");
          final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndexOrThrow(_cursor, "startMarkerType");
          final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndexOrThrow(_cursor, "startReminderType");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalUnit");
          final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalCount");
          final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatScheduleMode");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final List<TodoItem> _result = new ArrayList<TodoItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TodoItem _item;
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            final Instant _tmpCreatedDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
            final long _tmpOrdinal;
            _tmpOrdinal = _cursor.getLong(_cursorIndexOfOrdinal);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Instant _tmpCompletedDateTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCompletedDateTime);
            }
            _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
            final LocalDateTime _tmpOriginalStartDateTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOriginalStartDateTime);
            }
            _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
            final LocalDateTime _tmpNextStartDateTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextStartDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfNextStartDateTime);
            }
            _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
            final Boolean _tmpReminderDismissed;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReminderDismissed)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfReminderDismissed);
            }
            _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpCollapsed;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCollapsed)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCollapsed);
            }
            _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
            final LocalTimeMarkerType _tmpStartMarkerType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfStartMarkerType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfStartMarkerType);
            }
            _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
            final StartReminderType _tmpStartReminderType;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStartReminderType)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfStartReminderType);
            }
            _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
            final RepeatType _tmpRepeatType;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfRepeatType)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfRepeatType);
            }
            _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
            final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
            }
            _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
            final Long _tmpCustomRepeatIntervalCount;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
              _tmpCustomRepeatIntervalCount = null;
            } else {
              _tmpCustomRepeatIntervalCount = _cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
            }
            final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
            }
            _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
            final String _tmpListId;
            if (_cursor.isNull(_cursorIndexOfListId)) {
              _tmpListId = null;
            } else {
              _tmpListId = _cursor.getString(_cursorIndexOfListId);
            }
            _item = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Direct children of one item that are not done. There is no ORDER BY, so their order is
   * unspecified; an empty list means every child is done or there are no children.
   */
  @Override
  public Object getIncompleteChildItems(final String parentItemId,
      final Continuation<? super List<TodoItem>> continuation) {
    final String _sql = "SELECT * from items WHERE parentId = ? AND done = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentItemId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TodoItem>>() {
      @Override
      public List<TodoItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalStartDateTime");
          final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextStartDateTime");
          final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDismissed");
          final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsed");
          final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndexOrThrow(_cursor, "startMarkerType");
          final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndexOrThrow(_cursor, "startReminderType");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalUnit");
          final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalCount");
          final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatScheduleMode");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final List<TodoItem> _result = new ArrayList<TodoItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TodoItem _item;
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            final Instant _tmpCreatedDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
            final long _tmpOrdinal;
            _tmpOrdinal = _cursor.getLong(_cursorIndexOfOrdinal);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Instant _tmpCompletedDateTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCompletedDateTime);
            }
            _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
            final LocalDateTime _tmpOriginalStartDateTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOriginalStartDateTime);
            }
            _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
            final LocalDateTime _tmpNextStartDateTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextStartDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfNextStartDateTime);
            }
            _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
            final Boolean _tmpReminderDismissed;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReminderDismissed)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfReminderDismissed);
            }
            _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpCollapsed;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCollapsed)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCollapsed);
            }
            _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
            final LocalTimeMarkerType _tmpStartMarkerType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfStartMarkerType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfStartMarkerType);
            }
            _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
            final StartReminderType _tmpStartReminderType;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStartReminderType)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfStartReminderType);
            }
            _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
            final RepeatType _tmpRepeatType;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfRepeatType)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfRepeatType);
            }
            _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
            final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
            }
            _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
            final Long _tmpCustomRepeatIntervalCount;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
              _tmpCustomRepeatIntervalCount = null;
            } else {
              _tmpCustomRepeatIntervalCount = _cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
            }
            final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
            }
            _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
            final String _tmpListId;
            if (_cursor.isNull(_cursorIndexOfListId)) {
              _tmpListId = null;
            } else {
              _tmpListId = _cursor.getString(_cursorIndexOfListId);
            }
            _item = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getItemsWithReminders(final String nowString,
      final Continuation<? super List<TodoItem>> continuation) {
    // == and = are the same test in SQLite, so this WHERE clause selects exactly the rows
    // getItemsWithRemindersCount counts. Example: with nowString equal to an item's stored start,
    // that item is included here but excluded by getUpcomingItems.
    final String _sql = "SELECT * from items WHERE done == 0 AND nextStartDateTime >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (nowString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nowString);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TodoItem>>() {
      @Override
      public List<TodoItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalStartDateTime");
          final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextStartDateTime");
          final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDismissed");
          final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsed");
          final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndexOrThrow(_cursor, "startMarkerType");
          final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndexOrThrow(_cursor, "startReminderType");
          final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatType");
          final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalUnit");
          final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatIntervalCount");
          final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatScheduleMode");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final List<TodoItem> _result = new ArrayList<TodoItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TodoItem _item;
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            final Instant _tmpCreatedDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
            final long _tmpOrdinal;
            _tmpOrdinal = _cursor.getLong(_cursorIndexOfOrdinal);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Instant _tmpCompletedDateTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCompletedDateTime);
            }
            _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
            final LocalDateTime _tmpOriginalStartDateTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOriginalStartDateTime);
            }
            _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
            final LocalDateTime _tmpNextStartDateTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextStartDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfNextStartDateTime);
            }
            _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
            final Boolean _tmpReminderDismissed;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfReminderDismissed)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfReminderDismissed);
            }
            _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpCollapsed;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCollapsed)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCollapsed);
            }
            _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
            final LocalTimeMarkerType _tmpStartMarkerType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfStartMarkerType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfStartMarkerType);
            }
            _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
            final StartReminderType _tmpStartReminderType;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStartReminderType)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfStartReminderType);
            }
            _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
            final RepeatType _tmpRepeatType;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfRepeatType)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfRepeatType);
            }
            _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
            final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
            }
            _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
            final Long _tmpCustomRepeatIntervalCount;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
              _tmpCustomRepeatIntervalCount = null;
            } else {
              _tmpCustomRepeatIntervalCount = _cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
            }
            final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
            }
            _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
            final String _tmpListId;
            if (_cursor.isNull(_cursorIndexOfListId)) {
              _tmpListId = null;
            } else {
              _tmpListId = _cursor.getString(_cursorIndexOfListId);
            }
            _item = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getItemsWithRemindersCount(final String nowString,
      final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) from items WHERE done = 0 AND nextStartDateTime >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (nowString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nowString);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The Callable returns a boxed Integer so that the null branches below can assign null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) without GROUP BY always yields one row, so this branch runs and column 0
          // holds a number, 0 when nothing matches; the null branches cover an empty or NULL
          // result that this SQL does not produce.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Runs a query supplied by the caller and maps each row through the lenient entity converter
   * below, so the query may select only some of the columns. Only the cursor is closed in the
   * finally; the query object is left to the caller.
   */
  @Override
  public Object getItemsCustom(final SupportSQLiteQuery query,
      final Continuation<? super List<TodoItem>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TodoItem>>() {
      @Override
      public List<TodoItem> call() throws Exception {
        // The SQL is arbitrary, so the tables it reads are not known here; result columns still
        // need the items column names for any field to be filled.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // The list is presized from getCount as in the fixed queries, and each row is handed to
          // the converter after moveToNext positions the cursor on it.
          final List<TodoItem> _result = new ArrayList<TodoItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TodoItem _item;
            _item = __entityCursorConverter_netAlroriaDatabaseModelsTodoItem(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  /**
   * An empty list means no type converter instances have to be supplied for this class;
   * RoomTypeConverters is reached through its static INSTANCE instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private TodoItem __entityCursorConverter_netAlroriaDatabaseModelsTodoItem(
      final Cursor cursor) {
    final TodoItem _item;
    // Indices are looked up again on every call, and getItemsCustom calls this once per row, so
    // the name lookups repeat for each row.
    final int _cursorIndexOfItemId = CursorUtil.getColumnIndex(cursor, "itemId");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(cursor, "title");
    final int _cursorIndexOfDone = CursorUtil.getColumnIndex(cursor, "done");
    final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndex(cursor, "createdDateTime");
    final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndex(cursor, "ordinal");
    final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(cursor, "parentId");
    final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndex(cursor, "completedDateTime");
    final int _cursorIndexOfOriginalStartDateTime = CursorUtil.getColumnIndex(cursor, "originalStartDateTime");
    final int _cursorIndexOfNextStartDateTime = CursorUtil.getColumnIndex(cursor, "nextStartDateTime");
    final int _cursorIndexOfReminderDismissed = CursorUtil.getColumnIndex(cursor, "reminderDismissed");
    final int _cursorIndexOfCollapsed = CursorUtil.getColumnIndex(cursor, "collapsed");
    final int _cursorIndexOfStartMarkerType = CursorUtil.getColumnIndex(cursor, "startMarkerType");
    final int _cursorIndexOfStartReminderType = CursorUtil.getColumnIndex(cursor, "startReminderType");
    final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndex(cursor, "repeatType");
    final int _cursorIndexOfCustomRepeatIntervalUnit = CursorUtil.getColumnIndex(cursor, "customRepeatIntervalUnit");
    final int _cursorIndexOfCustomRepeatIntervalCount = CursorUtil.getColumnIndex(cursor, "customRepeatIntervalCount");
    final int _cursorIndexOfCustomRepeatScheduleMode = CursorUtil.getColumnIndex(cursor, "customRepeatScheduleMode");
    final int _cursorIndexOfListId = CursorUtil.getColumnIndex(cursor, "listId");
    final String _tmpItemId;
    // -1 means the query did not select this column; the field becomes null, the same as for a
    // NULL value.
    if (_cursorIndexOfItemId == -1) {
      _tmpItemId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfItemId)) {
        _tmpItemId = null;
      } else {
        _tmpItemId = cursor.getString(_cursorIndexOfItemId);
      }
    }
    final String _tmpTitle;
    if (_cursorIndexOfTitle == -1) {
      _tmpTitle = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      }
    }
    final boolean _tmpDone;
    if (_cursorIndexOfDone == -1) {
      // Primitive fields cannot be null, so a missing done column gives false and a missing
      // ordinal gives 0; such items read as not done with ordinal 0.
      _tmpDone = false;
    } else {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfDone);
      _tmpDone = _tmp != 0;
    }
    final Instant _tmpCreatedDateTime;
    // For converted columns the converter is skipped entirely when the column is missing, but
    // still called with null when the column is present and NULL, so those two cases can differ if
    // toInstant maps null to something else.
    if (_cursorIndexOfCreatedDateTime == -1) {
      _tmpCreatedDateTime = null;
    } else {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfCreatedDateTime)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfCreatedDateTime);
      }
      _tmpCreatedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_1);
    }
    final long _tmpOrdinal;
    if (_cursorIndexOfOrdinal == -1) {
      // Example: SELECT itemId, title FROM items gives items with their id and title, done false,
      // ordinal 0 and every other field null.
      _tmpOrdinal = 0;
    } else {
      _tmpOrdinal = cursor.getLong(_cursorIndexOfOrdinal);
    }
    final String _tmpParentId;
    if (_cursorIndexOfParentId == -1) {
      _tmpParentId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfParentId)) {
        _tmpParentId = null;
      } else {
        _tmpParentId = cursor.getString(_cursorIndexOfParentId);
      }
    }
    final Instant _tmpCompletedDateTime;
    if (_cursorIndexOfCompletedDateTime == -1) {
      _tmpCompletedDateTime = null;
    } else {
      final String _tmp_2;
      if (cursor.isNull(_cursorIndexOfCompletedDateTime)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(_cursorIndexOfCompletedDateTime);
      }
      _tmpCompletedDateTime = RoomTypeConverters.INSTANCE.toInstant(_tmp_2);
    }
    final LocalDateTime _tmpOriginalStartDateTime;
    if (_cursorIndexOfOriginalStartDateTime == -1) {
      _tmpOriginalStartDateTime = null;
    } else {
      final String _tmp_3;
      if (cursor.isNull(_cursorIndexOfOriginalStartDateTime)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(_cursorIndexOfOriginalStartDateTime);
      }
      _tmpOriginalStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_3);
    }
    final LocalDateTime _tmpNextStartDateTime;
    if (_cursorIndexOfNextStartDateTime == -1) {
      _tmpNextStartDateTime = null;
    } else {
      final String _tmp_4;
      if (cursor.isNull(_cursorIndexOfNextStartDateTime)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getString(_cursorIndexOfNextStartDateTime);
      }
      _tmpNextStartDateTime = RoomTypeConverters.INSTANCE.toLocalDateTime(_tmp_4);
    }
    final Boolean _tmpReminderDismissed;
    if (_cursorIndexOfReminderDismissed == -1) {
      _tmpReminderDismissed = null;
    } else {
      final Integer _tmp_5;
      if (cursor.isNull(_cursorIndexOfReminderDismissed)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getInt(_cursorIndexOfReminderDismissed);
      }
      _tmpReminderDismissed = _tmp_5 == null ? null : _tmp_5 != 0;
    }
    final Boolean _tmpCollapsed;
    if (_cursorIndexOfCollapsed == -1) {
      _tmpCollapsed = null;
    } else {
      final Integer _tmp_6;
      if (cursor.isNull(_cursorIndexOfCollapsed)) {
        _tmp_6 = null;
      } else {
        _tmp_6 = cursor.getInt(_cursorIndexOfCollapsed);
      }
      _tmpCollapsed = _tmp_6 == null ? null : _tmp_6 != 0;
    }
    final LocalTimeMarkerType _tmpStartMarkerType;
    if (_cursorIndexOfStartMarkerType == -1) {
      _tmpStartMarkerType = null;
    } else {
      final String _tmp_7;
      if (cursor.isNull(_cursorIndexOfStartMarkerType)) {
        _tmp_7 = null;
      } else {
        _tmp_7 = cursor.getString(_cursorIndexOfStartMarkerType);
      }
      _tmpStartMarkerType = RoomTypeConverters.INSTANCE.toLocalTimeMarkerType(_tmp_7);
    }
    final StartReminderType _tmpStartReminderType;
    if (_cursorIndexOfStartReminderType == -1) {
      _tmpStartReminderType = null;
    } else {
      final String _tmp_8;
      if (cursor.isNull(_cursorIndexOfStartReminderType)) {
        _tmp_8 = null;
      } else {
        _tmp_8 = cursor.getString(_cursorIndexOfStartReminderType);
      }
      _tmpStartReminderType = RoomTypeConverters.INSTANCE.toReminderType(_tmp_8);
    }
    final RepeatType _tmpRepeatType;
    if (_cursorIndexOfRepeatType == -1) {
      _tmpRepeatType = null;
    } else {
      final String _tmp_9;
      if (cursor.isNull(_cursorIndexOfRepeatType)) {
        _tmp_9 = null;
      } else {
        _tmp_9 = cursor.getString(_cursorIndexOfRepeatType);
      }
      _tmpRepeatType = RoomTypeConverters.INSTANCE.toRepeatType(_tmp_9);
    }
    final RepeatIntervalUnit _tmpCustomRepeatIntervalUnit;
    if (_cursorIndexOfCustomRepeatIntervalUnit == -1) {
      _tmpCustomRepeatIntervalUnit = null;
    } else {
      final String _tmp_10;
      if (cursor.isNull(_cursorIndexOfCustomRepeatIntervalUnit)) {
        _tmp_10 = null;
      } else {
        _tmp_10 = cursor.getString(_cursorIndexOfCustomRepeatIntervalUnit);
      }
      _tmpCustomRepeatIntervalUnit = RoomTypeConverters.INSTANCE.toRepeatIntervalUnit(_tmp_10);
    }
    final Long _tmpCustomRepeatIntervalCount;
    if (_cursorIndexOfCustomRepeatIntervalCount == -1) {
      _tmpCustomRepeatIntervalCount = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCustomRepeatIntervalCount)) {
        _tmpCustomRepeatIntervalCount = null;
      } else {
        _tmpCustomRepeatIntervalCount = cursor.getLong(_cursorIndexOfCustomRepeatIntervalCount);
      }
    }
    final RepeatScheduleMode _tmpCustomRepeatScheduleMode;
    if (_cursorIndexOfCustomRepeatScheduleMode == -1) {
      _tmpCustomRepeatScheduleMode = null;
    } else {
      final String _tmp_11;
      if (cursor.isNull(_cursorIndexOfCustomRepeatScheduleMode)) {
        _tmp_11 = null;
      } else {
        _tmp_11 = cursor.getString(_cursorIndexOfCustomRepeatScheduleMode);
      }
      _tmpCustomRepeatScheduleMode = RoomTypeConverters.INSTANCE.toRepeatScheduleMode(_tmp_11);
    }
    final String _tmpListId;
    if (_cursorIndexOfListId == -1) {
      _tmpListId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfListId)) {
        _tmpListId = null;
      } else {
        _tmpListId = cursor.getString(_cursorIndexOfListId);
      }
    }
    // The missing-column defaults flow straight into the constructor; nothing on the returned item
    // marks which fields were really read.
    _item = new TodoItem(_tmpItemId,_tmpTitle,_tmpDone,_tmpCreatedDateTime,_tmpOrdinal,_tmpParentId,_tmpCompletedDateTime,_tmpOriginalStartDateTime,_tmpNextStartDateTime,_tmpReminderDismissed,_tmpCollapsed,_tmpStartMarkerType,_tmpStartReminderType,_tmpRepeatType,_tmpCustomRepeatIntervalUnit,_tmpCustomRepeatIntervalCount,_tmpCustomRepeatScheduleMode,_tmpListId);
    return _item;
  }
}
