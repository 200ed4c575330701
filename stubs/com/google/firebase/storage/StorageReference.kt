// Stand-in for Firebase Storage's StorageReference: one file under the stand-in's local folder.
// Uploads and downloadUrl are real Tasks (listeners on the main thread).
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File
import java.io.FileNotFoundException

class StorageReference internal constructor(internal val file: File) {

    /** The stored file's file:// URI; fails when nothing is stored here. */
    val downloadUrl: Task<Uri>
        get() = TaskCompletionSource<Uri>().apply {
            if (file.isFile) setResult(Uri.fromFile(file))
            else setException(FileNotFoundException("Nothing stored at $file"))
        }.task

    /** Copies the file a file: URI names. */
    fun putFile(uri: Uri): UploadTask = upload {
        require(uri.scheme == "file") { "Only file: URIs can be uploaded, not $uri" }
        File(uri.path!!).copyTo(file, overwrite = true)
    }

    fun putBytes(bytes: ByteArray): UploadTask = upload { file.writeBytes(bytes) }

    private fun upload(store: () -> Unit) = TaskCompletionSource<Void>().apply {
        try {
            file.parentFile?.mkdirs()
            store()
            setResult(null)
        } catch (ex: Exception) {
            setException(ex)
        }
    }.task
}
