/*
 * Tests RemoteConfigProvider.synchronizeAndGet against a Firebase Remote Config whose values come
 * from a JSON file named by the stubs.firebase.remoteconfig system property. reset runs before and
 * after each test. It clears the property, activates no values and nulls the provider singleton,
 * so every test starts from defaults with a fresh provider. sync points the property at a file,
 * requests the data and idles the main looper so that the callback has run before it returns.
 */
package com.dorvaria.sleepsounds.remoteconfig

import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigProviderTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val defaults = RemoteConfigData.getDefaultConfig()

    @Before
    @After
    fun reset() {
        // No file: the stand-in activates no values; the provider singleton is dropped.
        System.clearProperty(PROPERTY)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        RemoteConfigProvider::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun sync(file: File?): RemoteConfigData {
        file?.let { System.setProperty(PROPERTY, it.path) }
        var synced: RemoteConfigData? = null
        RemoteConfigProvider.getInstance().synchronizeAndGet { synced = it }
        shadowOf(Looper.getMainLooper()).idle()
        // Throws a NullPointerException if the callback did not run during the idle.
        return synced!!
    }

    /**
     * Each value is turned into JSON on its own and stored as a string under its key.
     */
    private fun remoteFile(vararg values: Pair<String, Any>) =
        tmp.newFile().apply { writeText(Gson().toJson(values.associate { (key, value) -> key to Gson().toJson(value) })) }

    @Test
    fun defaultsStayWithoutRemoteValues() {
        assertEquals(defaults, sync(null))
        // Drops the provider and the property so that the second sync starts over, this time with
        // a file that does not exist.
        reset()
        assertEquals(defaults, sync(File(tmp.root, "missing.json")))
    }

    @Test
    fun fileValuesReplaceDefaults() {
        val ads = defaults.adConfig.copy(adProvider = "fan", interstitialSettings = defaults.adConfig.interstitialSettings.copy(triggerCount = 9))
        val rating = RatingConfig(5, 1, 30, false)
        val style = AppStyleConfig(0.2f, 0.8f, 3)
        val data = sync(remoteFile("adsConfig" to ads, "ratingConfig" to rating, "appStyleConfig" to style))
        assertEquals(RemoteConfigData(ads, rating, style), data)
        assertEquals("FAN_PLACEMENT_ID_1", data.adConfig.resolvedInterstitialAdId)
    }

    @Test
    fun unknownAdProviderThrowsOnInterstitialId() {
        val data = sync(remoteFile("adsConfig" to defaults.adConfig.copy(adProvider = "unity")))
        assertEquals("Unknown ad provider", assertThrows(Exception::class.java) { data.adConfig.resolvedInterstitialAdId }.message)
    }

    /** Callers that wait while the first fetch is still running are all called back. */
    @Test
    fun everyCallerWaitingOnTheFetchIsCalledBack() {
        val synced = mutableListOf<RemoteConfigData>()
        // Neither callback can run before the idle below, so both calls are made while the fetch
        // is still pending.
        RemoteConfigProvider.getInstance().run { repeat(2) { synchronizeAndGet { synced += it } } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, synced.size)
    }

    private companion object {
        const val PROPERTY = "stubs.firebase.remoteconfig"
    }
}
