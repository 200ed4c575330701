// Stand-in for FirebaseUI Storage's FirebaseImageLoader: a Glide model loader that streams the file
// the storage stand-in holds for a StorageReference; nothing stored there fails the load.
package com.firebase.ui.storage.images

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.google.firebase.storage.StorageReference
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class FirebaseImageLoader : ModelLoader<StorageReference, InputStream> {

    class Factory : ModelLoaderFactory<StorageReference, InputStream> {
        override fun build(factory: MultiModelLoaderFactory) = FirebaseImageLoader()
        override fun teardown() {}
    }

    override fun handles(model: StorageReference) = true

    override fun buildLoadData(model: StorageReference, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(ObjectKey(model.file.path), Fetcher(model))

    private class Fetcher(private val reference: StorageReference) : DataFetcher<InputStream> {
        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            val opened = try {
                // Opens the local file that the storage stub keeps for the reference, where the
                // real loader streams the bytes from Cloud Storage.
                FileInputStream(reference.file)
            } catch (ex: FileNotFoundException) {
                return callback.onLoadFailed(ex)
            }
            callback.onDataReady(opened.also { stream = it })
        }

        override fun cleanup() {
            stream?.close()
        }

        // Does nothing here; the real fetcher cancels its pending download.
        override fun cancel() {}
        override fun getDataClass() = InputStream::class.java
        override fun getDataSource() = DataSource.REMOTE
    }
}
