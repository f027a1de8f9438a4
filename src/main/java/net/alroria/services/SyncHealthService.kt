/*
 * Combines the health of sending and fetching sync into one flag, and tells the web layer through
 * JavaScript only when that flag changes.
 */
package net.alroria.services

class SyncHealthService {
    companion object {
        private var isHealthy = true
        private var isSendHealthy = true
        private var isFetchHealthy = true

        fun updateSendHealth(healthy: Boolean) {
            isSendHealthy = healthy
            calculateHealth()
        }

        fun updateFetchHealth(healthy: Boolean) {
            isFetchHealthy = healthy
            calculateHealth()
        }

        fun calculateHealth() {
            val prevHealth = isHealthy
            isHealthy = isSendHealthy && isFetchHealthy

            // For example, if fetch fails while send is fine, the flag goes from true to false and
            // updateSyncHealthy(false) runs once; a second fetch failure sends nothing.
            if (prevHealth != isHealthy) {
                JavascriptExecution.executeJavascript("updateSyncHealthy(${isHealthy});")
            }
        }
    }
}
