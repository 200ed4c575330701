/*
 * Helpers that load images into an ImageView with Glide, either from Firebase Storage paths or
 * from plain URLs. The player background loader records each requested path in a shared top-level
 * variable. It shows a result only while that result's path still matches the variable.
 */
package com.dorvaria.sleepsounds.ui.common

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.storage.FirebaseStorage
import com.dorvaria.sleepsounds.domain.Ambiance

/**
 * Path of the most recent background request across all views, set before each load starts.
 */
@Volatile
var latestRequestedBackground = ""

fun ImageView.loadPlayerBackground(ambiance: Ambiance) {
    synchronized(this) {
        latestRequestedBackground = ambiance.style.picture.background
    }

    val bgUrl = ambiance.style.picture.background
    val reference = FirebaseStorage.getInstance().getReference(bgUrl)
    Glide.with(context).asBitmap().load(reference).into(object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // If path A is requested, then B, and A finishes last, A's bitmap is dropped because
            // the latest path is now B.
            if (bgUrl == latestRequestedBackground) setImageBitmap(resource)
        }
        // The bitmap goes back to Glide's pool once cleared, so the view must stop drawing it.
        override fun onLoadCleared(placeholder: Drawable?) = setImageDrawable(placeholder)
    })
}

/**
 * With asBitmap the bitmap is set by hand through a custom target; otherwise Glide loads straight
 * into the view, fit-centered only when asked.
 */
fun ImageView.loadFromReference(location: String, asBitmap: Boolean = false, isFitCenter: Boolean = false) {
    val storageRef = FirebaseStorage.getInstance().getReference(location)
    val requestManager = Glide.with(context)
    if (asBitmap) {
        requestManager
            .asBitmap()
            .load(storageRef)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) = setImageDrawable(placeholder)
            })
    } else {
        requestManager.load(storageRef).let { if (isFitCenter) it.fitCenter() else it }.into(this)
    }
}

fun ImageView.loadFromUrl(url: String) {
    Glide.with(context).load(url).into(this)
}
