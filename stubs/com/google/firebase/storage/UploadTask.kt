// Stand-in for Firebase Storage's UploadTask: a real Task that completes when the file is stored.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task

/**
 * Completes with null; Firebase gives a TaskSnapshot.
 */
typealias UploadTask = Task<Void>
