package net.alroria.utils

object RetryUtils {
    /**
     * Runs block up to times times and returns its first result; the last failure is rethrown.
     */
    suspend fun <T> retryT(times: Int, block: suspend () -> T): T {
        var lastError: Throwable? = null
        repeat(times) {
            try {
                return block()
            } catch (error: Throwable) {
                lastError = error
            }
        }
        throw checkNotNull(lastError)
    }
}
