// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: holds the fetch settings.
package com.google.firebase.remoteconfig

/**
 * Holds the fetch settings; this Builder accepts negative seconds, whereas the SDK's setters throw
 * IllegalArgumentException for them.
 */
class FirebaseRemoteConfigSettings private constructor(
    val fetchTimeoutInSeconds: Long,
    val minimumFetchIntervalInSeconds: Long
) {
    class Builder {
        private var fetchTimeout = 60L
        private var minimumFetchInterval = 43200L

        fun setFetchTimeoutInSeconds(seconds: Long) = apply { fetchTimeout = seconds }

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchInterval = seconds }

        fun build() = FirebaseRemoteConfigSettings(fetchTimeout, minimumFetchInterval)
    }
}
