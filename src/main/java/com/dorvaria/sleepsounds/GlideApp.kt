package com.dorvaria.sleepsounds

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry to Glide's request managers.
 */
object GlideApp {
    /**
     * Returns Glide's own request manager, scoped to the context's lifecycle.
     */
    fun with(context: Context): RequestManager = Glide.with(context)
}
