package com.dorvaria.sleepsounds.common

// No-op: debug output is not emitted.
fun Any.logDebug(msg: String, topic: String? = null) {
}
@JvmName("logDebugFor") fun logDebug(receiver: Any, msg: String, topic: String? = null) = receiver.logDebug(msg, topic)
