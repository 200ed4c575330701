package com.dorvaria.debugging

/**
 * How much a [Report] writes: Ignore writes nothing.
 */
sealed class DebuggingPolicy {
    /**
     * The only policy shown; any other subclass turns logging on.
     */
    object Ignore : DebuggingPolicy()
}
