package net.alroria.models

/**
 * Status of the sync loop
 */
data class SyncStatus(
    val pushListenerStatus: PushListenerStatus,
    val lastPushMessageTime: String?,
    val lastMutationFetch: FetchMutationsRequestRecord?,
    val lastProcessedMutationTime: String?,
    val blockingMutationSpec: Int?,
    val outboundMutationCount: Int,
    val lastMutationSend: SendMutationsRequestRecord?
)
