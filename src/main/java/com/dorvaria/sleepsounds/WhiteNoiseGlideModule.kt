/*
 * Registers, when Glide initialises, a loader that turns a Firebase StorageReference into an
 * InputStream through FirebaseImageLoader, so StorageReference objects can be passed to Glide as
 * models; applyOptions leaves Glide's defaults as they are.
 */
package com.dorvaria.sleepsounds

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import com.firebase.ui.storage.images.FirebaseImageLoader
import com.google.firebase.storage.StorageReference
import java.io.InputStream

/**
 * Lets Glide load Firebase Storage references; named in the manifest's GlideModule meta-data.
 */
class WhiteNoiseGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.append(StorageReference::class.java, InputStream::class.java, FirebaseImageLoader.Factory())
    }
}
