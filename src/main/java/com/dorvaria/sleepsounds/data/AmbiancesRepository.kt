/*
 * Serves ambiances by combining a local ambiance DAO, a remote NetworkSource and a table of tagged
 * network operation records that decides when the cache is stale. Reads go through the ambiances
 * LiveData: it picks the signed-in user's rows or the anonymous rows, refreshes user and
 * predefined data from the network when their records allow it, and then exposes the database
 * wrapped in Resource states. The save and delete methods write to the network first when a user
 * is signed in and to the database either way. Every suspend method and the LiveData builder do
 * their I/O on Dispatchers.IO.
 */
package com.dorvaria.sleepsounds.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations.map
import androidx.lifecycle.liveData
import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.common.logDebug
import com.dorvaria.sleepsounds.data.database.AmbiancesDAO
import com.dorvaria.sleepsounds.data.database.NetworkOperationDAO
import com.dorvaria.sleepsounds.data.model.failedNetworkOperation
import com.dorvaria.sleepsounds.data.model.shouldFetch
import com.dorvaria.sleepsounds.data.model.successfulNetworkOperation
import com.dorvaria.sleepsounds.data.network.NetworkSource
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.mappers.toAmbianceDM
import com.dorvaria.sleepsounds.mappers.toAmbianceNM
import com.dorvaria.sleepsounds.mappers.toAmbianceStyleDM
import com.dorvaria.sleepsounds.mappers.toAmbiances
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class AmbiancesRepository(
        private val authManager: AuthManager,
        private val networkOperations: NetworkOperationDAO,
        private val databaseSource: AmbiancesDAO,
        private val networkSource: NetworkSource,
        private val userCategoryName: String
        ) {

    // User generated ambiances stored without an owner, offered once the user is authenticated
    val claimableAmbiancesFlow: Flow<List<Ambiance>> = flow {
        // When the user is not authenticated the flow completes without emitting anything, so
        // collectors receive no list at all rather than an empty one.
        if (!authManager.isAuthenticated()) return@flow
        val resp = withContext(Dispatchers.IO) {
            databaseSource.getForAnonymous()
        }
        emit(withContext(Dispatchers.Default) {
            // userGenerated is nullable, so rows with null are dropped together with rows marked
            // false.
            resp.filter { it.userGenerated == true }
                    .toAmbiances(userCategoryName)
        })
    }


    /**
     * Null when nobody is signed in, which selects the anonymous rows in the two resolvers below.
     */
    private fun getUid() = authManager.currentUser?.uid

    /**
     * One-shot list read used for the Loading and Error snapshots; the LiveData variant below is
     * used when the result should keep following later database changes.
     */
    private suspend fun resolvedAmbiances() =
            getUid().let { uid ->
                if (uid != null) databaseSource.getForUser(uid) else databaseSource.getForAnonymous()
            }
    private fun resolvedAmbiancesLD() =
            getUid().let { uid ->
                if (uid != null) databaseSource.getForUserLD(uid) else databaseSource.getForAnonymousLD()
            }

    /**
     * The getter builds a new liveData block on every access, so each read repeats the cache check
     * and may start another network refresh.
     */
    val ambiances: LiveData<Resource<List<Ambiance>>>
        get() =
            liveData(context = Dispatchers.IO) {
                val ambiances = resolvedAmbiances()
                val userOperation = networkOperations.getOperationByTag("user_ambiances").firstOrNull()
                val predefinedOperation = networkOperations.getOperationByTag("predefined_ambiances").firstOrNull()
                // User data is fetched only while signed in, and also when no "user_ambiances"
                // record exists yet; with a one-second validity it is refetched on almost every
                // access.
                val fetchUserData = authManager.currentUser != null && (
                        userOperation?.shouldFetch(USER_CACHE_VALIDITY_PERIOD_SEC, TimeUnit.SECONDS) ?: true)
                // Predefined data is refetched when its record is missing or older than the
                // two-day validity.
                val fetchPredefinedData = predefinedOperation?.shouldFetch(PRE_CACHE_VALIDITY_PERIOD_SEC, TimeUnit.SECONDS) ?: true

                // Fetch when a cache is stale or nothing is cached yet
                if (fetchUserData || fetchPredefinedData || ambiances.isEmpty()) {
                    logDebug("Should fetch, exposing cache as loading", "Ambiances")
                    withContext(Dispatchers.Default) {
                        // Observers see the cached list while the network work runs.
                        emit(Resource.Loading(ambiances.toAmbiances(userCategoryName)))
                    }
                    val errorMessages = mutableListOf<String>()
                    // The styles are needed to map both remote lists, so a failure here ends the
                    // whole refresh with an Error that carries no data and records no operation.
                    val styles = try {
                        networkSource.getAmbianceStyles()
                    } catch (e: Exception) {
                        emit(Resource.Error(null, e))
                        return@liveData
                    }
                    if (fetchUserData) {
                        logDebug("Should fetch user", "Ambiances")
                        try {
                            val uid = authManager.currentUser!!.uid
                            val userData = networkSource.getUserAmbiances(uid)
                                    .mapNotNull { it.toAmbianceDM(styles) }
                            // The success record is written before the rows are replaced, so a
                            // failing database update still leaves the operation marked
                            // successful.
                            networkOperations.insertOperation(successfulNetworkOperation("user_ambiances"))
                            databaseSource.updateUserAmbiances(userData, authManager.currentUser!!.uid)
                        } catch (e: Exception) {
                            networkOperations.insertOperation(failedNetworkOperation("user_ambiances"))
                            errorMessages.add("userData: ${e.message}")
                        }
                    }

                    if(fetchPredefinedData){
                        logDebug("Should fetch predefined", "Ambiances")
                        try {
                            val predefinedData = networkSource.getPredefinedAmbiances()
                                    .mapNotNull { it.toAmbianceDM(styles) }
                            // An empty remote list leaves the cache untouched and records nothing,
                            // so the next access tries again.
                            if (predefinedData.isNotEmpty()) {
                                networkOperations.insertOperation(successfulNetworkOperation("predefined_ambiances"))
                                databaseSource.updatePredefinedAmbiances(predefinedData)
                            }
                        } catch (e: Exception) {
                            networkOperations.insertOperation(failedNetworkOperation("predefined_ambiances"))
                            errorMessages.add("predefinedData: ${e.message}")
                        }
                    }

                    // On success the LiveData switches to observing the database, so later inserts
                    // and deletes reach observers; on failure it emits a single snapshot whose
                    // message joins the entries, e.g. "[userData: timeout]".
                    if (errorMessages.isEmpty()) {
                        logDebug("Success", "Ambiances")
                        withContext(Dispatchers.Default) {
                            emitSource(map(resolvedAmbiancesLD()) {
                                Resource.Success(it.toAmbiances(userCategoryName))
                            })
                        }
                    } else {
                        logDebug("Error occured", "Ambiances")
                        withContext(Dispatchers.Default) {
                            emit(Resource.Error(resolvedAmbiances().toAmbiances(userCategoryName), Exception(errorMessages.toString())))
                        }

                    }
                } else {
                    logDebug("Shouldn't fetch, expose cache as successful", "Ambiances")
                    withContext(Dispatchers.Default) {
                        emitSource(map(resolvedAmbiancesLD()) {
                            Resource.Success(it.toAmbiances(userCategoryName))
                        })
                    }

                }
            }

    /**
     * Returns the remote id and the local row id; a signed-out save yields e.g. (null, 7), since
     * the row is stored only locally.
     */
    suspend fun saveAmbiance(ambiance: Ambiance): Pair<String?, Int> = withContext(Dispatchers.IO) {
        if (!ambiance.userGenerated) "Ambiance to be saved has to be user generated".let {
            throw IllegalStateException(it)
        }
        val dbNewAmbiance = ambiance.toAmbianceDM(getUid())
        if (getUid() != null) {
            // The network save runs first, so if it throws nothing is inserted locally.
            val networkResponse = networkSource.saveAmbiance(getUid()!!, dbNewAmbiance.toAmbianceNM())
            dbNewAmbiance.remoteId = networkResponse
            val localId = databaseSource.insertAll(arrayOf(dbNewAmbiance))[0].toInt()
            networkResponse to localId
        } else {
            val localId = databaseSource.insertAll(arrayOf(dbNewAmbiance))[0].toInt()
            null to localId
        }
    }


    /**
     * When signed in the ambiance must carry a remoteId; the remote delete happens before the
     * local row is removed, so a network failure keeps the local row.
     */
    suspend fun deleteAmbiance(ambiance: Ambiance): Unit = withContext(Dispatchers.IO) {
        if (!ambiance.userGenerated) "Ambiance to be deleted has to be user generated".let {
            throw IllegalStateException(it)
        }

        if (getUid() != null) {
            networkSource.deleteAmbiance(getUid()!!, ambiance.remoteId!!)
        }
        databaseSource.deleteById(ambiance.id)
    }


    suspend fun saveAsPredefinedAmbiance(ambiance: Ambiance): Unit = withContext(Dispatchers.IO) {
        // Owner and user flags are cleared and default image paths are set, and the result is only
        // sent to the network, never stored in the local database.
        val dbNewAmbiance = ambiance.toAmbianceDM("")
        dbNewAmbiance.userGenerated = null
        dbNewAmbiance.ownerUid = null
        dbNewAmbiance.blurredPicture = "images/default/bg_blurred.jpg"
        dbNewAmbiance.compactPicture = "images/default/compact.jpg"
        networkSource.savePredefinedAmbiance(dbNewAmbiance.toAmbianceNM())
    }


    /**
     * Only the ambiance's style is converted and uploaded; the ambiance itself is not saved.
     */
    suspend fun saveStyle(ambiance: Ambiance): Unit = withContext(Dispatchers.IO) {
        networkSource.saveStyle(ambiance.style.toAmbianceStyleDM())
    }

    companion object {
        /**
         * Validity periods in seconds used by shouldFetch; the predefined one is 3600*24*2 =
         * 172800 s, two days.
         */
        private const val USER_CACHE_VALIDITY_PERIOD_SEC = 1L
        internal const val PRE_CACHE_VALIDITY_PERIOD_SEC = 3600L*24*2
    }

}
