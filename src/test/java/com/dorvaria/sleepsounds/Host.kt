package com.dorvaria.sleepsounds

import android.app.Activity
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dorvaria.sleepsounds.data.SharedPreferencesRepository
import com.dorvaria.sleepsounds.data.database.AppDatabase
import com.dorvaria.sleepsounds.remoteconfig.RemoteConfigProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The host's part of running the app under Robolectric, shared by the job tests and the start:
 * the stand-ins pointed at their files, media info for Robolectric's MediaPlayer, the bound
 * PlaybackService, and process singletons dropped between tests (Robolectric keeps static state
 * while each test gets a new application).
 */
object Host {
    private val properties = listOf(
        "stubs.firebase.database", "stubs.firebase.auth.account", "stubs.firebase.remoteconfig", "stubs.billing.skus",
        "stubs.firebase.storage.dir"
    )

    val app: WhiteNoiseApp get() = RuntimeEnvironment.getApplication() as WhiteNoiseApp

    fun reset() {
        properties.forEach { System.clearProperty(it) }
        FirebaseAuth.getInstance().signOut()
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // The database is closed before its INSTANCE is dropped, so no open connection reaches the
        // next test.
        listOf(AppDatabase::class.java, RemoteConfigProvider::class.java, SharedPreferencesRepository::class.java).forEach {
            it.getDeclaredField("INSTANCE").apply { isAccessible = true }.run {
                (get(null) as? AppDatabase)?.close()
                set(null, null)
            }
        }
        // lifecycle 2.3.1 keeps the first test's application in its view model factory
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Every MediaPlayer source gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /** Points a stand-in at a temporary copy of [text]; the database gets the sample backend by default. */
    fun file(property: String, text: String = File("stubs/sample-backend.json").readText()): File =
        File.createTempFile("stand-in", ".json").apply {
            deleteOnExit()
            writeText(text)
            System.setProperty(property, path)
        }

    /** Points the storage stand-in at a temporary copy of stubs/sample-storage (each sample style's pictures). */
    fun storage(): File = File.createTempFile("storage", "").apply {
        // createTempFile makes a file. Deleting it frees the name, so the directory copy can take
        // it.
        delete()
        deleteOnExit()
        File("stubs/sample-storage").copyRecursively(this)
        System.setProperty("stubs.firebase.storage.dir", path)
    }

    /** The PlaybackService the activity binds to, once [launch]ed. */
    lateinit var service: PlaybackService

    /** Robolectric hands bound services a null binder unless the service is registered. */
    fun bindPlaybackService(): PlaybackService {
        service = Robolectric.buildService(PlaybackService::class.java).create().get()
        // The activity's bindService then receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PlaybackService::class.java), service.onBind(null)
        )
        return service
    }

    fun launch(): ActivityController<MainActivity> {
        // A file the test has already set is kept.
        if (System.getProperty("stubs.firebase.database") == null) file("stubs.firebase.database")
        bindPlaybackService()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controller ->
            // the start prepopulates the sound tiles in the background; the Sounds tab reads them once
            waitUntil(controller.get(), 1000) { runBlocking { app.database.getSoundTiles().getAll().size } == 36 }
        }
    }

    /**
     * Runs the main looper and draws the window a few times with short real pauses: Room and the
     * coroutines work on background threads, and MotionLayout moves only while it is drawn.
     */
    fun settle(activity: Activity? = null, rounds: Int = 15) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idle()
        // Drawing drives MotionLayout transitions, which do not advance otherwise.
        activity?.window?.decorView?.let { draw(it) }
        Thread.sleep(20)
    }

    /**
     * Returns true as soon as the condition holds, and otherwise checks once more after all
     * rounds. The default of 250 rounds sleeps at least 5 s.
     */
    fun waitUntil(activity: Activity? = null, rounds: Int = 250, condition: () -> Boolean): Boolean {
        repeat(rounds) {
            if (condition()) return true
            settle(activity, 1)
        }
        return condition()
    }

    fun draw(view: View): Bitmap {
        // A view that has not been laid out has size 0, which createBitmap rejects, so 1080x1920
        // is used instead.
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /** The texts a view shows, in layout order. */
    fun texts(view: View): List<String> = when {
        // Hidden views and blank texts add nothing.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
