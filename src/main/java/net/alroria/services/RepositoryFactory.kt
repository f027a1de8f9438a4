package net.alroria.services

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import net.alroria.database.TodoDatabase

class RepositoryFactory {
    companion object {
        private var cachedRepository : TodoRepository? = null
        fun createRepository(context: Context, scope : CoroutineScope? = null) : TodoRepository {
            var localRepository = cachedRepository
            // This runs on every call, even when a repository is already cached; GlobalScope
            // stands in when no scope is passed.
            val todoDatabase = TodoDatabase.getDatabase(context, scope ?: GlobalScope)
            if (localRepository == null) {
                localRepository = TodoRepositoryImpl(context, todoDatabase)
                cachedRepository = localRepository
            }

            return localRepository
        }
    }
}
