// Stand-in for Firebase Realtime Database's FirebaseDatabase (a working replacement): one JSON tree
// in memory, loaded on first use from the file the system property "stubs.firebase.database" names
// (a JSON object; no property: an empty tree). A file that can't be read or parsed makes the
// backend "down": reads report onCancelled, writes fail their Task. Writes are not saved back.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class FirebaseDatabase private constructor(private val source: String?) {

    companion object {
        private const val PROPERTY = "stubs.firebase.database"
        internal val gson = Gson()
        private var instance: FirebaseDatabase? = null

        /** The instance for the current property value; another file than the loaded one gives a fresh instance. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseDatabase {
            val source = System.getProperty(PROPERTY)
            return instance?.takeIf { it.source == source } ?: FirebaseDatabase(source).also { instance = it }
        }

        internal fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }
    }

    private var root: JsonObject? = null
    private var failure: DatabaseException? = null

    fun getReference(path: String) = DatabaseReference(this, segments(path))

    /** Loads the tree once; returns it, or null when the backend is down ([failure] set). */
    private fun tree(): JsonObject? {
        if (root == null && failure == null) try {
            root = if (source == null) JsonObject()
            else JsonParser.parseString(File(source).readText()).asJsonObject.let { pruned(it) as? JsonObject ?: JsonObject() }
        } catch (ex: Exception) {
            failure = DatabaseException("Database file $source can't be read as a JSON object", ex)
        }
        return root
    }

    /** A copy of the node at [path] (null where nothing is stored), or the failure when down. */
    @Synchronized
    internal fun read(path: List<String>): Result<JsonElement?> {
        var node: JsonElement? = tree() ?: return Result.failure(failure!!)
        for (key in path) node = when (node) {
            is JsonObject -> node.get(key)
            is JsonArray -> key.toIntOrNull()?.takeIf { it in 0 until node.size() }?.let { node.get(it) }
            else -> null
        }
        return Result.success(node?.deepCopy())
    }

    /** Puts [value] (null removes) at [path], dropping empty parents; returns the failure when down. */
    @Synchronized
    internal fun write(path: List<String>, value: JsonElement?): DatabaseException? {
        val tree = tree() ?: return failure
        val stored = value?.let { pruned(it) }
        if (path.isEmpty()) {
            // A non-object value empties the root here; Firebase stores a primitive at the root.
            root = stored as? JsonObject ?: JsonObject()
            return null
        }
        val parents = mutableListOf(tree)
        for (key in path.dropLast(1))
            // A stored array or primitive here is replaced, losing its entries; Firebase keeps
            // array entries as keyed children.
            parents += parents.last().get(key) as? JsonObject ?: JsonObject().also { parents.last().add(key, it) }
        if (stored == null) parents.last().remove(path.last()) else parents.last().add(path.last(), stored)
        for (i in path.size - 2 downTo 0)
            if (parents[i + 1].size() == 0) parents[i].remove(path[i])
        return null
    }

    /** Like the real backend, stores no nulls and no empty objects. */
    private fun pruned(element: JsonElement): JsonElement? = when {
        element.isJsonNull -> null
        element is JsonObject -> JsonObject().apply {
            for ((key, child) in element.entrySet()) pruned(child)?.let { add(key, it) }
        }.takeIf { it.size() > 0 }
        element is JsonArray -> element.takeIf { it.size() > 0 }
        else -> element
    }
}
