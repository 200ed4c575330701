package com.dorvaria.sleepsounds.data

import androidx.lifecycle.LiveData
import com.dorvaria.sleepsounds.Host
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.domain.SoundTrackSession
import com.dorvaria.sleepsounds.mappers.toAmbiances
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The AmbiancesRepository that WhiteNoiseApp builds (AuthManagerImpl, NetworkSourceImpl, Room). */
@RunWith(RobolectricTestRunner::class)
class AmbiancesRepositoryTest {

    /**
     * A getter, so every access reads the app built after reset.
     */
    private val repository get() = Host.app.ambianceRepository
    private val sample = setOf("Stormy Night", "Summer Creek", "Night Harbor")

    @Before
    fun setUp() = Host.reset()

    /** Observes [data] until it emits a [last]; returns each emission as its kind and names. */
    private fun observe(data: LiveData<Resource<List<Ambiance>>>, last: String) = mutableListOf<Pair<String, Set<String>?>>().also { seen ->
        data.observeForever {
            // Every kind may carry data, and Loading can already carry the cached list.
            val list = when (it) { is Resource.Loading -> it.data; is Resource.Success -> it.data; is Resource.Error -> it.data }
            seen += it.javaClass.simpleName to list?.map { a -> a.name }?.toSet()
        }
        assertTrue(Host.waitUntil { seen.lastOrNull()?.first == last })
    }

    /** A user mix saved while signed out is stored without owner, read back by getForAnonymous and deleted; predefined ones are refused. */
    @Test
    fun mixSavedWhileSignedOutComesBackAnonymouslyAndGoesWithDelete() = runBlocking {
        val mix = Ambiance.defaultAmbiance("Rain mix", "My Mixes", mutableMapOf("thunder" to SoundTrackSession(soundTracks["thunder"]!!, 40)))
            .apply { id = 0 } // as SaveOperationsActivity hands it on
        // Signed out, no remote id comes back; only the local row id does.
        val (remoteId, localId) = repository.saveAmbiance(mix)

        assertNull(remoteId)
        val stored = Host.app.database.getAmbiances().getForAnonymous()
        // An anonymous row has no owner uid.
        assertEquals(listOf(localId to null), stored.map { it.id to it.ownerUid })
        val back = stored.toAmbiances("My Mixes").single()
        // The mix comes back equal to the one saved, apart from the id that the local store
        // assigned.
        assertEquals(mix.copy(id = localId), back)
        // only user mixes go this way
        listOf<suspend (Ambiance) -> Any>(repository::saveAmbiance, repository::deleteAmbiance).forEach {
            // Both save and delete refuse a predefined ambiance with IllegalStateException.
            assertThrows(IllegalStateException::class.java) { runBlocking { it(back.copy(userGenerated = false)) } }
        }
        repository.deleteAmbiance(back)
        assertEquals(0, Host.app.database.getAmbiances().getForAnonymous().size)
    }

    /**
     * Loading then Success from the backend; a fresh cache is then served without the backend, and when
     * a read is due (the signed-in user's mixes) but that backend read fails, Error carries the cached list.
     */
    @Test
    fun ambiancesLoadFromTheBackendAndFallBackToTheCacheWhenItCantBeRead() {
        val backend = File("stubs/sample-backend.json").readText()
        Host.file("stubs.firebase.database", backend)
        // With an empty cache, Loading carries an empty set before Success.
        assertEquals(listOf("Loading" to emptySet<String>(), "Success" to sample), observe(repository.ambiances, "Success"))

        Host.file("stubs.firebase.database", backend.replaceFirst("\"v3\": {", """"v3": {"users": {"u1": {"ambiances": {"bad": "not a mix"}}},"""))
        // The cache is fresh, so the backend with the unreadable entry is not read and only
        // Success follows.
        assertEquals(listOf("Success" to sample), observe(repository.ambiances, "Success"))

        FirebaseAuth.getInstance().currentUser = FirebaseUser("u1", "Ann", null, "ann@example.com")
        // Signing in makes the user's mixes due. The unreadable entry fails that read, so Error
        // carries the cached list.
        assertEquals(listOf("Loading" to sample, "Error" to sample), observe(repository.ambiances, "Error"))
    }
}
