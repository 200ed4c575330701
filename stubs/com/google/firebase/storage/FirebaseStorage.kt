// Stand-in for Firebase Storage's FirebaseStorage (a working replacement): files are kept under the
// local folder the system property "stubs.firebase.storage.dir" names (default: a folder
// "firebase-storage-stand-in" under java.io.tmpdir).
package com.google.firebase.storage

import java.io.File

class FirebaseStorage private constructor(private val root: File) {

    companion object {
        private const val PROPERTY = "stubs.firebase.storage.dir"

        @JvmStatic
        fun getInstance() = FirebaseStorage(
            File(System.getProperty(PROPERTY) ?: File(System.getProperty("java.io.tmpdir"), "firebase-storage-stand-in").path)
        )
    }

    fun getReference(location: String) = StorageReference(File(root, location.trim('/')))
}
