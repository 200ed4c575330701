/*
 * Implements the app's network source on Firebase Realtime Database and Firebase Storage, turning
 * callback listeners and tasks into suspend functions through suspendCancellableCoroutine. Every
 * database path is built from the companion's constants and uid lambdas under one project root.
 * Reads attach single-value listeners that resume once with the mapped data. Writes resume from
 * their completion callbacks with success or the task's exception. Both ambiance list reads share
 * one fetch helper, and both profile picture uploads share one handler that chains the upload to a
 * download URL request.
 */
package specific.data

import android.graphics.Bitmap
import android.net.Uri
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.dorvaria.sleepsounds.billing.Subscription
import com.dorvaria.sleepsounds.common.toByteArray
import com.dorvaria.sleepsounds.data.model.AmbianceNM
import com.dorvaria.sleepsounds.data.model.AmbianceStyleDM
import com.dorvaria.sleepsounds.data.model.SubscriptionNET
import com.dorvaria.sleepsounds.data.network.NetworkSource
import com.dorvaria.sleepsounds.domain.User
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class NetworkSourceImpl : NetworkSource {

    companion object {

        private const val USER_AMBIANCES_STARTING_ID = 10_000

        private const val REF_PROJECT_ROOT = "v3"

        /** /[REF_PROJECT_ROOT]/ambiances/ */
        private const val REF_PREDEFINED_AMBIANCES = "$REF_PROJECT_ROOT/ambiances"
        /** /[REF_PROJECT_ROOT]/styles/ */
        private const val REF_AMBIANCE_STYLES = "$REF_PROJECT_ROOT/styles"
        /** /[REF_PROJECT_ROOT]/subs_pending_update/ */
        private const val REF_SUBS_PENDING_UPDATE = "$REF_PROJECT_ROOT/subs_pending_update"

        /** /[REF_PROJECT_ROOT]/users/[uid] */
        private val REF_USER_ROOT = { uid: String -> "$REF_PROJECT_ROOT/users/$uid" }
        /** /[REF_PROJECT_ROOT]/users/[uid]/profile */
        private val REF_USER_PROFILE = { uid: String -> REF_USER_ROOT(uid) + "/profile" }
        /** /[REF_PROJECT_ROOT]/users/[uid]/subscription */
        private val REF_USER_SUB = { uid: String -> REF_USER_ROOT(uid) + "/subscription" }
        /** /[REF_PROJECT_ROOT]/users/[uid]/ambiances */
        private val REF_USER_AMBIANCES = { uid: String -> REF_USER_ROOT(uid) + "/ambiances" }

        /** /[STORAGE_USER]/[uid]/profile_picture.jpg */
        private val STORAGE_PROFILE_PICTURES = { uid: String -> "$STORAGE_USER/$uid/profile_picture.jpg" }
        /**
         * Declared below the lambda that uses it, which is fine because the lambda reads it only
         * when called, after the companion is initialized.
         */
        private const val STORAGE_USER = "users"
    }

    /**
     * These getters call getInstance on every use instead of holding a field; the Firebase SDK
     * hands back the default app's shared instance each time.
     */
    private val db get() = FirebaseDatabase.getInstance()
    private val storage get() = FirebaseStorage.getInstance()

    /**
     * Overwrites the whole profile node with setValue and does not wait for completion, so write
     * failures never reach the caller.
     */
    override fun addUser(user: User) {
        db.getReference(REF_USER_PROFILE(user.uid)).setValue(user)
    }

    /**
     * Same write as addUser: the full profile replaces whatever is stored, so any field missing
     * from user is dropped.
     */
    override fun updateUserProfile(user: User) {
        db.getReference(REF_USER_PROFILE(user.uid)).setValue(user)
    }

    override fun deleteUser(uid: String) {
    }

    /**
     * Reads the profile node once; the isActive checks keep a cancelled caller from being resumed.
     */
    override suspend fun getUser(uid: String) = suspendCancellableCoroutine<User?> { cont ->
        db.getReference(REF_USER_PROFILE(uid)).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (cont.isActive) try {
                    // The User result is nullable: when no profile exists, getValue returns null,
                    // which reaches the caller as a null User.
                    cont.resume(snapshot.getValue(User::class.java))
                } catch (ex: Exception) {
                    // getValue throws when the stored data cannot be mapped onto User, and that
                    // error is passed to the caller.
                    cont.resumeWithException(ex)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                if (cont.isActive) cont.resumeWithException(error.toException())
            }
        })
    }

    /**
     * @param cont - [CancellableContinuation] for asynchronous processing.
     * @param ref - database reference to fetch from.
     * @param userGenerated - whether ambiances should be treated as the user's.
     * @param uid - if [userGenerated] is true, used to store ambiance owners' id.
     */
    private fun fetchAmbiancesFromDatabase(
        uid: String?,
        ref: String,
        userGenerated: Boolean,
        cont: CancellableContinuation<List<AmbianceNM>>
    ) {
        // The snapshot's children are the individual ambiances, and each one is mapped and tagged
        // in turn.
        db.getReference(ref).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The list keeps the children in the order the snapshot yields them.
                cont.resume(mutableListOf<AmbianceNM>().apply {
                    for (snap in snapshot.children)
                        try {
                            add(snap
                                .getValue(AmbianceNM::class.java)!!
                                .apply {
                                    // The node key becomes the id. For example, a child stored at
                                    // ambiances/abc gets id "abc", whatever id the stored object
                                    // holds.
                                    id = snap.key!!
                                    this.userGenerated= userGenerated
                                    // Null for predefined ambiances, since getPredefinedAmbiances
                                    // passes no uid.
                                    ownerUid = uid
                                })
                        } catch (ex: Exception) {
                            // A null child trips the !! and a mapping error throws. Either way the
                            // whole fetch fails and returns from onDataChange before the list
                            // resume runs, unlike the style loader, which skips bad entries.
                            cont.resumeWithException(ex)
                            return
                        }
                })
            }

            override fun onCancelled(error: DatabaseError) = cont.resumeWithException(error.toException())
        })
    }

    /**
     * Predefined ambiances come back flagged as not user generated and with no owner.
     */
    override suspend fun getPredefinedAmbiances() =
        suspendCancellableCoroutine<List<AmbianceNM>> { cont ->
            fetchAmbiancesFromDatabase(null, REF_PREDEFINED_AMBIANCES, false, cont)
        }

    /**
     * User ambiances come back flagged as user generated, with ownerUid set to this uid.
     */
    override suspend fun getUserAmbiances(uid: String) =
        suspendCancellableCoroutine<List<AmbianceNM>> { cont ->
            fetchAmbiancesFromDatabase(uid, REF_USER_AMBIANCES(uid), true, cont)
        }

    override suspend fun getAmbianceStyles() =
        suspendCancellableCoroutine<Map<String, AmbianceStyleDM>> { cont ->
            db.getReference(REF_AMBIANCE_STYLES).addListenerForSingleValueEvent(object : ValueEventListener {
                // Builds a map from node key to style, so each style is reachable by its id.
                override fun onDataChange(snapshot: DataSnapshot) {
                    val styles = mutableMapOf<String, AmbianceStyleDM>()
                    for (snap in snapshot.children)
                        try {
                            // styleId is taken from the key, which matches saveStyle, the method
                            // that stores each style under its styleId.
                            styles[snap.key!!] = snap
                                .getValue(AmbianceStyleDM::class.java)!!
                                .apply { styleId = snap.key }
                        } catch (ignored: Exception) {
                            // invalid style, ignore
                        }
                    // Entries that fail to map are left out, so the map may be empty or partial
                    // and still succeed.
                    cont.resume(styles)
                }

                override fun onCancelled(error: DatabaseError) = cont.resumeWithException(error.toException())
            })
        }

    /**
     * An ambiance with an id overwrites that child and resolves to the same id. An ambiance
     * without one gets a locally generated push key, written into the caller's object before the
     * write, and resolves to that new key.
     */
    override suspend fun saveAmbiance(uid: String, ambiance: AmbianceNM) =
        suspendCancellableCoroutine<String> { cont ->

        if (ambiance.id != null) db.getReference(REF_USER_ROOT(uid))
            .child("ambiances")
            .child(ambiance.id!!)
            .setValue(ambiance)
                .addOnCompleteListener {
                    if (cont.isActive) {
                        // The id is captured from ambiance at completion time, so changing it in
                        // between would change the returned value.
                        if (it.isSuccessful) cont.resume(ambiance.id!!)
                        else cont.resumeWithException(it.exception ?: Exception("Task failed"))
                    }
                }

        else db.getReference(REF_USER_ROOT(uid))
            .child("ambiances")
            .push()
            .key
                ?.let { id ->
                    db.getReference(REF_USER_ROOT(uid))
                        .child("ambiances")
                        .child(id)
                        .setValue(ambiance.apply { this.id = id })
                        .addOnCompleteListener {
                            if (cont.isActive) {
                                // Resolves to the generated key, which now also sits in
                                // ambiance.id and in the stored object.
                                if (it.isSuccessful) cont.resume(id)
                                else cont.resumeWithException(it.exception ?: Exception("Task failed"))
                            }
                        }
                }
                ?: cont.resumeWithException(Exception("Couldn't generate an id"))
        }

    /**
     * Removes only the one child under the user's ambiances, and resumes from the removeValue
     * completion callback.
     */
    override suspend fun deleteAmbiance(uid: String, ambianceId: String) =
        suspendCancellableCoroutine<Unit> { cont ->
            db.getReference(REF_USER_AMBIANCES(uid))
                .child(ambianceId)
                .removeValue { error, _ ->
                    if (error == null) {
                        cont.resume(Unit)
                    } else {
                        cont.resumeWithException(error.toException())
                    }
                }
        }

    /**
     * A missing subscription node gives null rather than an error.
     */
    override suspend fun getSubscription(uid: String) = suspendCancellableCoroutine<SubscriptionNET?> { cont ->

        db.getReference(REF_USER_SUB(uid)).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val subscription = snapshot.getValue(SubscriptionNET::class.java)
                if (cont.isActive) cont.resume(subscription)
            }

            override fun onCancelled(error: DatabaseError) {
                if (cont.isActive) cont.resumeWithException(error.toException())
            }

        })
    }

    override suspend fun addSubscription(uid: String, subscription: Subscription) {
    }

    /**
     * Queues the token and sku under a unique push key for later processing. It is
     * fire-and-forget, and any exception thrown while issuing the write is swallowed.
     */
    override fun updateRemoteSubscriptionData(subscriptionToken: String, sku: String) {
        try {
            db.getReference(REF_SUBS_PENDING_UPDATE)
                .push()
                .setValue(hashMapOf("token" to subscriptionToken, "sku" to sku))
        } catch (ex: Exception) {
        }
    }

    /**
     * push gives each save a new key, and unlike saveAmbiance the ambiance's own id is not
     * updated, so saving twice creates two entries.
     */
    override suspend fun savePredefinedAmbiance(ambiance: AmbianceNM): Unit = suspendCancellableCoroutine { cont ->
        db.getReference(REF_PREDEFINED_AMBIANCES).push().setValue(ambiance)
            .addOnCompleteListener {
                if (cont.isActive)
                    if (it.isSuccessful) cont.resume(Unit)
                    else cont.resumeWithException(it.exception ?: Exception("Failed to update database"))
            }
    }

    /**
     * styleId must be set; if it is null, !! throws before any write and the coroutine fails.
     */
    override suspend fun saveStyle(style: AmbianceStyleDM) = suspendCancellableCoroutine<Unit> { cont ->
        db.getReference(REF_AMBIANCE_STYLES).child(style.styleId!!).setValue(style)
            .addOnCompleteListener {
                // Resumes only once, and only when the caller is still waiting.
                if (cont.isActive && !cont.isCancelled) {
                    if (it.isSuccessful) cont.resume(Unit)
                    else cont.resumeWithException(it.exception ?: Exception("Operation failed"))
                }
            }
    }

    /**
     * Both overloads write to the same path, so each upload replaces the user's previous picture.
     */
    override suspend fun uploadProfilePicture(uid: String, uri: Uri) = suspendCancellableCoroutine<Uri> { cont ->
        val fileReference = storage.getReference(STORAGE_PROFILE_PICTURES(uid))
        val uploadTask = fileReference.putFile(uri)
        handleUploadTaskResult(cont, uploadTask, fileReference)
    }

    override suspend fun uploadProfilePicture(uid: String, bitmap: Bitmap) = suspendCancellableCoroutine<Uri> { cont ->
        val byteArray = try { bitmap.toByteArray() } catch (ex: Exception) {
            cont.resumeWithException(ex)
            return@suspendCancellableCoroutine
        }
        val fileReference = storage.getReference(STORAGE_PROFILE_PICTURES(uid))
        val uploadTask = fileReference.putBytes(byteArray)
        handleUploadTaskResult(cont, uploadTask, fileReference)
    }

    private fun handleUploadTaskResult(
        continuation: CancellableContinuation<Uri>,
        task: UploadTask,
        fileReference: StorageReference
    ) {
        // Chains the download URL request after the upload. On failure the continuation is resumed
        // with the wrapped upload error, then the URL request still runs, and its later result is
        // dropped by the isActive check below.
        task.continueWithTask { task ->
            if (!task.isSuccessful) continuation.resumeWithException(Exception(task.exception))
            fileReference.downloadUrl
        }.addOnCompleteListener {
            // the continuation may already have been resumed with the upload failure or cancelled
            if (!continuation.isActive) return@addOnCompleteListener

            // On success the result is the picture's download Uri, which becomes the value of
            // uploadProfilePicture.
            if (it.isSuccessful) continuation.resume(it.result)
            else continuation.resumeWithException(Exception(it.exception))
        }
    }
}
