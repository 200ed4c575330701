// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the stand-in's
// JSON tree; values are read through Gson.
package com.google.firebase.database

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class DataSnapshot internal constructor(val key: String?, private val value: JsonElement?) {

    /** Child snapshots in the backend's key order: integer keys first (numerically), then the others. */
    val children: Iterable<DataSnapshot>
        get() = when (value) {
            is JsonObject -> value.entrySet()
                .sortedWith(compareBy({ it.key.toIntOrNull() == null }, { it.key.toIntOrNull() ?: 0 }, { it.key }))
                .map { DataSnapshot(it.key, it.value) }
            is JsonArray -> value.mapIndexed { index, child -> DataSnapshot(index.toString(), child) }
            else -> emptyList()
        }

    fun <T> getValue(valueType: Class<T>): T? = value?.let { FirebaseDatabase.gson.fromJson(it, valueType) }
}
