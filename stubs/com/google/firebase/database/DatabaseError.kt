// Stand-in for Firebase Realtime Database's DatabaseError (and the DatabaseException it gives):
// what the stand-in reports when its database file can't be read.
package com.google.firebase.database

class DatabaseError internal constructor(private val exception: DatabaseException) {
    fun toException() = exception
}

class DatabaseException internal constructor(message: String, cause: Throwable?) : RuntimeException(message, cause)
