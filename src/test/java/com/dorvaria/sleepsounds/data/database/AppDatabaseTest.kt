/*
 * Runs Robolectric tests against AppDatabase's DAOs: sound tile prepopulation and its LiveData,
 * ambiances by owner, network operations by tag, and subscriptions per user. Each test gets its
 * database from AppDatabase.getDatabase after the cached INSTANCE has been cleared by reflection.
 * tearDown closes that database and clears the field again, so no test sees rows or a connection
 * left by another.
 */
package com.dorvaria.sleepsounds.data.database

import android.os.Looper
import com.dorvaria.sleepsounds.billing.Subscription
import com.dorvaria.sleepsounds.data.model.AmbianceDM
import com.dorvaria.sleepsounds.data.model.NetworkOperation
import com.dorvaria.sleepsounds.data.model.SoundTileDM
import com.dorvaria.sleepsounds.data.model.SoundTrackSessionDM
import com.dorvaria.sleepsounds.data.model.failedNetworkOperation
import com.dorvaria.sleepsounds.data.model.successfulNetworkOperation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    private lateinit var db: AppDatabase

    /**
     * Writes null into the static INSTANCE field. Without this, getDatabase would hand back the
     * instance that an earlier test closed.
     */
    private fun resetInstance() =
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)

    @Before
    fun setUp() {
        resetInstance()
        db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        db.close()
        resetInstance()
    }

    /**
     * Reads the raw position column through the open helper in ascending order, so the stored
     * order can be compared before and after a second prepopulation. use closes the cursor.
     */
    private fun positions() = db.openHelper.readableDatabase.query("SELECT position FROM sound_tiles ORDER BY position")
        .use { c -> List(c.count) { c.moveToNext(); c.getLong(0) } }

    @Test
    fun tilesArePrepopulatedOnceInCategoryThenInsertionOrder() = runBlocking {
        val dao = db.getSoundTiles()
        prepopulateSoundTilesIfEmpty(dao)
        val tiles = dao.getAll()
        assertEquals(36, tiles.size)
        // The returned order must equal the category names sorted, so getAll groups tiles by
        // category name.
        assertEquals(tiles.map { it.categoryName }.sortedBy { it }, tiles.map { it.categoryName })
        // Within one category, the tiles keep the order they were inserted in.
        assertEquals(listOf("forest", "creek", "firecamp", "ocean", "night", "night_2", "wind", "cavern", "under_water"),
            tiles.filter { it.categoryName == "Nature" }.map { it.trackId })
        val stored = positions()
        // The table is no longer empty, so this call must leave every stored position as it was.
        prepopulateSoundTilesIfEmpty(dao)
        assertEquals(stored, positions())
    }

    @Test
    fun tilesLiveDataFollowsInserts() {
        val seen = mutableListOf<List<SoundTileDM>>()
        db.getSoundTiles().getAllLiveData().observeForever { seen.add(it) }
        runBlocking { db.getSoundTiles().insertAll(SoundTileDM("wind", "Nature", 30)) }
        // The change reaches the observer off the main thread, so the main looper is idled every
        // 10 ms, up to 200 tries, until the observer has seen the one inserted tile.
        repeat(200) { if (seen.lastOrNull()?.size != 1) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(listOf(SoundTileDM("wind", "Nature", 30)), seen.last())
    }

    @Test
    fun anonymousUserAmbianceIsReadBackAndDeletedById() = runBlocking {
        val dao = db.getAmbiances()
        fun mix(owner: String?) = AmbianceDM(ownerUid = owner, name = "Mix", contrast = 1f, brightness = 0.8f,
            saturation = 1f, userGenerated = true, soundTrackSessions = mutableMapOf("rain" to SoundTrackSessionDM("rain", 40)))
        val id = dao.insertAll(arrayOf(mix(null)))[0].toInt()
        dao.insertAll(arrayOf(mix("uid-1")))
        val anonymous = dao.getForAnonymous()
        // Only the row without an owner comes back. Its generated id is checked separately on the
        // next line.
        assertEquals(listOf(mix(null)), anonymous)
        assertEquals(id, anonymous[0].id)
        dao.deleteById(id)
        assertEquals(emptyList<AmbianceDM>(), dao.getForAnonymous())
        // Deleting by id leaves the row owned by uid-1 in place.
        assertEquals(1, dao.getAll().size)
    }

    @Test
    fun latestOperationOfATagIsTheOneFound() = runBlocking {
        val dao = db.getNetworkOperations()
        dao.insertOperation(failedNetworkOperation("user_ambiances"))
        dao.insertOperation(successfulNetworkOperation("user_ambiances"))
        dao.insertOperation(failedNetworkOperation("predefined_ambiances"))
        val found = dao.getOperationByTag("user_ambiances")
        // Two operations were stored for this tag, yet the lookup returns one: the later,
        // successful one.
        assertEquals(1, found.size)
        assertEquals(NetworkOperation.OperationResult.Success, found.firstOrNull()?.operationResult)
    }

    @Test
    fun insertSubscriptionKeepsOneRowPerUser() = runBlocking {
        val dao = db.getSubscriptions()
        dao.insertSubscription(Subscription("t1", "u1", "o1", "premium_monthly", 1L, Subscription.AccountStatus.Active))
        val renewed = Subscription("t2", "u1", "o2", "premium_yearly", null, Subscription.AccountStatus.Hold)
        // The same user, u1, with a new token, order, plan and status.
        dao.insertSubscription(renewed)
        // The second insert replaced the first row instead of adding another.
        assertEquals(listOf(renewed), dao.getAllFlow().first())
        assertEquals(renewed, dao.getSubscription("u1"))
        assertNull(dao.getSubscription("unknown"))
    }
}
