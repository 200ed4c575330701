/*
 * Records the outcome and timestamp of a tagged network operation so callers can decide, through
 * shouldFetch, whether to run it again; the two factory functions stamp the current wall-clock
 * time.
 */
package com.dorvaria.sleepsounds.data.model

import java.util.concurrent.TimeUnit

data class NetworkOperation(var operationTag: String, var operationResult: OperationResult, var executionTimeMillis: Long) {
    /**
     * Success and Failure are singleton objects, so the equality check in shouldFetch matches them
     * directly.
     */
    sealed class OperationResult {
        object Success : OperationResult()
        object Failure : OperationResult()
    }
}

// Fetch again after a failure or once the last result is older than the validity period
fun NetworkOperation.shouldFetch(validityPeriod: Long, timeUnit: TimeUnit) =
        this.operationResult == NetworkOperation.OperationResult.Failure ||
                System.currentTimeMillis() - this.executionTimeMillis > timeUnit.toMillis(validityPeriod)

/**
 * With shouldFetch(5, TimeUnit.MINUTES), a result stamped here is refetched once more than 300000
 * ms have passed.
 */
fun successfulNetworkOperation(tag: String) = NetworkOperation(tag, NetworkOperation.OperationResult.Success, System.currentTimeMillis())
fun failedNetworkOperation(tag: String) = NetworkOperation(tag, NetworkOperation.OperationResult.Failure, System.currentTimeMillis())
