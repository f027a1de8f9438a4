package net.alroria.models

/**
 * Record of a send-mutations request
 */
data class SendMutationsRequestRecord(
    val time: String,
    val result: RequestResultType,
    val output: SendMutationsOutput?,
    val error: String?
)
