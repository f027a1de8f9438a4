package net.alroria.services

import kotlin.jvm.internal.Ref
import net.alroria.database.dao.SettingsDao
import net.alroria.models.Mutation
import net.alroria.models.MutationRecord
import net.alroria.utils.AppConstants
import org.slf4j.LoggerFactory
import org.threeten.bp.Instant

private val logger = LoggerFactory.getLogger("net.alroria.services.MutationTransactions")

/**
 * Applies fetched mutations in order, inside the caller's transaction. A mutation of a newer spec
 * than this client speaks stops the run and blocks later fetches; the ref moves to the newest
 * server time applied, which is stored as lastProcessedMutationTime.
 */
suspend fun remoteMutationsTransaction(
    response: List<MutationRecord>,
    latestRemoteMutationDateTime: Ref.ObjectRef<Instant?>,
    repository: TodoRepositoryImpl,
    settingsDao: SettingsDao
) {
    for (mutation in response) {
        if (mutation.spec > AppConstants.CLIENT_SPEC) {
            logger.warn("Mutation ${mutation.mutationId} has spec ${mutation.spec}, newer than ${AppConstants.CLIENT_SPEC}. Blocking.")
            MutationFetcher.blockingMutationSpec = mutation.spec
            break
        }
        repository.updateLocalDbFromMutation(mutation)
        repository.executeRemoteOnlyAction(mutation)
        val latest = latestRemoteMutationDateTime.element
        if (latest == null || mutation.serverTimestamp > latest) {
            latestRemoteMutationDateTime.element = mutation.serverTimestamp
        }
    }
    latestRemoteMutationDateTime.element?.let {
        settingsDao.set("lastProcessedMutationTime", it.toString())
    }
}

/**
 * Applies each mutation locally and queues it for sending, inside the caller's transaction.
 */
suspend fun executeMutationsInTransaction(mutations: List<Mutation>, repository: TodoRepositoryImpl) {
    for (mutation in mutations) {
        repository.updateLocalDbFromMutation(mutation)
        repository.insertMutationLocal(mutation)
    }
}
