// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree of
// the FirebaseDatabase stand-in. Writes complete real Tasks; listeners are called on the main thread.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import kotlin.random.Random

class DatabaseReference internal constructor(
    private val db: FirebaseDatabase,
    private val path: List<String>
) {

    fun interface CompletionListener {
        fun onComplete(error: DatabaseError?, ref: DatabaseReference)
    }

    private companion object {
        const val PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
        var lastPushTime = 0L
        val lastRandom = IntArray(12)

        /** 8 characters of time then 12 random ones; within one millisecond the random part counts up. */
        @Synchronized
        fun pushKey(): String {
            val now = System.currentTimeMillis()
            if (now == lastPushTime) {
                var i = lastRandom.size - 1
                while (lastRandom[i] == PUSH_CHARS.length - 1) lastRandom[i--] = 0
                lastRandom[i]++
            } else for (i in lastRandom.indices) lastRandom[i] = Random.nextInt(PUSH_CHARS.length)
            lastPushTime = now
            val time = CharArray(8)
            var t = now
            for (i in 7 downTo 0) {
                time[i] = PUSH_CHARS[(t % PUSH_CHARS.length).toInt()]
                t /= PUSH_CHARS.length
            }
            return String(time) + lastRandom.joinToString("") { PUSH_CHARS[it].toString() }
        }

        val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }

    val key: String?
        get() = path.lastOrNull()

    /**
     * Any segment is accepted here, whereas the SDK throws a DatabaseException for segments
     * containing '.', '#', '$', '[' or ']'.
     */
    fun child(pathString: String) = DatabaseReference(db, path + FirebaseDatabase.segments(pathString))

    fun push() = child(pushKey())

    fun setValue(value: Any?): Task<Void> {
        val source = TaskCompletionSource<Void>()
        // The Task is already complete when it is returned, whereas the SDK completes it only once
        // the server confirms the write.
        val failure = db.write(path, value?.let { FirebaseDatabase.gson.toJsonTree(it) })
        if (failure == null) source.setResult(null) else source.setException(failure)
        return source.task
    }

    fun removeValue(listener: CompletionListener) {
        val error = db.write(path, null)?.let { DatabaseError(it) }
        mainHandler.post { listener.onComplete(error, this) }
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val result = db.read(path)
        mainHandler.post {
            result.fold(
                { listener.onDataChange(DataSnapshot(key, it)) },
                { listener.onCancelled(DatabaseError(it as DatabaseException)) }
            )
        }
    }
}
