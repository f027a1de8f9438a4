package net.alroria.extensions

import android.content.BroadcastReceiver

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Launching some work in a coroutine after onReceive() has been called.
 * Uses goAsync() and finishes the pending result once the coroutine completes.
 *
 * [appScope]   The [CoroutineScope] to launch the coroutine in.
 * [coroutineContext]   A [CoroutineContext] to launch the coroutine with.
 * [block] The code to be run in the coroutine.
 */
fun BroadcastReceiver.doAsync(appScope: CoroutineScope = CoroutineScope(Dispatchers.Default), coroutineContext: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) {
    // goAsync() must be called while onReceive() is still running. It keeps the broadcast pending
    // after onReceive() returns.
    val result = goAsync()

    appScope.launch(coroutineContext) {
        block()
    }.invokeOnCompletion {
        // This runs whether the block succeeds, fails or is cancelled, so the pending result is
        // always finished.
        result.finish()
    }
}
