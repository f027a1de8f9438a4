package net.alroria.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.Duration

object CoroutineTimer {
    /**
     * Runs action on the main thread after initialDelay, then every period, until the returned
     * Job is cancelled.
     */
    fun start(initialDelay: Duration, period: Duration, action: () -> Unit): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            delay(initialDelay.toMillis())
            while (true) {
                action()
                delay(period.toMillis())
            }
        }
    }
}
