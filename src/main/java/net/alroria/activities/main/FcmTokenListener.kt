/*
 * Bridges a Play services task callback to a coroutine continuation, resuming it with the FCM
 * token string or with an exception.
 */
package net.alroria.activities.main

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FcmTokenListener(val continuation: Continuation<String>): OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        // Every branch resumes the continuation once; a failure that has no exception of its own
        // gets a generic one.
        if (!task.isSuccessful) {
            continuation.resumeWithException(task.exception ?: Exception("Fetching FCM token failed"))
            return
        }else{
            if (task.result == null){
                continuation.resumeWithException(Exception("FCM token was null"))
            }else {
                continuation.resume(task.result!!)
            }
        }
    }
}
