/*
 * Starts an external process from the fixed command array and returns the running Process.
 */
package net.alroria.activities.main

import kotlinx.coroutines.CoroutineScope

internal class GetRecentLogsProcess(private val command: Array<String>) {
    suspend operator fun invoke(scope: CoroutineScope): Process {
        return Runtime.getRuntime().exec(command)
    }
}
