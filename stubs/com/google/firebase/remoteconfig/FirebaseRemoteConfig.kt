// Stand-in for Firebase Remote Config (FirebaseRemoteConfig): fetchAndActivate reads the JSON
// object file named by the system property "stubs.firebase.remoteconfig" (key -> string value)
// and activates its values; without the property it activates no values, and an unreadable file
// fails the task. getString answers from the activated values ("" when none).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.JsonParser
import java.io.File

class FirebaseRemoteConfig private constructor() {

    private var activated: Map<String, String> = emptyMap()

    fun getString(key: String): String = activated[key] ?: ""

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        // Settings are ignored: every fetch rereads the file, with no interval or timeout.
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }

    fun fetchAndActivate(): Task<Boolean> {
        val source = TaskCompletionSource<Boolean>()
        try {
            val path = System.getProperty(PROPERTY)
            activated = if (path == null) emptyMap() else
                JsonParser.parseString(File(path).readText()).asJsonObject.entrySet()
                    .associate { (key, value) -> key to if (value.isJsonPrimitive) value.asString else value.toString() }
            source.setResult(activated.isNotEmpty())
        } catch (e: Exception) {
            source.setException(e)
        }
        return source.task
    }

    companion object {
        private const val PROPERTY = "stubs.firebase.remoteconfig"

        private val shared by lazy { FirebaseRemoteConfig() }

        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
