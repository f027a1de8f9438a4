package net.alroria.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import kotlinx.coroutines.CoroutineScope
import net.alroria.database.dao.ContextNotificationDao
import net.alroria.database.dao.GeofenceDao
import net.alroria.database.dao.MutationDao
import net.alroria.database.dao.ReminderDao
import net.alroria.database.dao.SettingsDao
import net.alroria.database.dao.TodoItemDao
import net.alroria.database.dao.TodoItemDao_Impl
import net.alroria.database.dao.TodoListDao
import net.alroria.database.models.*

@Database(
        entities =
                [TodoList::class,
                 TodoItem::class,
                 RoomMutation::class,
                 RoomContextNotification::class,
                 RoomGeofence::class,
                 RoomReminder::class,
                 RoomSetting::class],
        version = 10,
)
@TypeConverters(net.alroria.database.RoomTypeConverters::class)
abstract class TodoDatabase : RoomDatabase() {
    abstract fun todoListDao(): TodoListDao
    // The committed TodoItemDao_Impl is the item DAO; a non-abstract getter keeps Room from
    // generating a second one.
    private val itemDaoImpl: TodoItemDao by lazy { TodoItemDao_Impl(this) }
    fun itemDao(): TodoItemDao = itemDaoImpl
    abstract fun mutationDao(): MutationDao
    abstract fun contextNotificationDao(): ContextNotificationDao
    abstract fun geofenceDao(): GeofenceDao
    abstract fun reminderDao(): ReminderDao
    abstract fun settingsDao(): SettingsDao

    companion object {
        // Singleton prevents multiple instances of database opening at the
        // same time.
        @Volatile private var INSTANCE: TodoDatabase? = null

        /**
         * The fast path reads the volatile field without locking, so only the first callers
         * contend for the lock.
         */
        fun getDatabase(context: Context, scope: CoroutineScope): TodoDatabase {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // Checked again under the lock so two threads racing past the fast path build only
                // one database.
                INSTANCE?.let { return it }
                // Built on the application context so the singleton holds no Activity. No
                // migrations are added here, so an upgrade from any older version other than 7, 8
                // or 9 makes Room throw IllegalStateException on open.
                val instance =
                        Room.databaseBuilder(context.applicationContext,
                                             TodoDatabase::class.java,
                                             "Todo_database")
                                // wipe the database when upgrading from these versions
                                .fallbackToDestructiveMigrationFrom(7, 8, 9)
                                .build()
                INSTANCE = instance
                return instance
            }
        }
    }
}
