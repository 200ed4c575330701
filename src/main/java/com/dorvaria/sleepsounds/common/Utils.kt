/*
 * Shared helpers for the sleep-sounds app: notification setup, image loading through Glide
 * (including Firebase Storage references), colour formatting and contrast, text cleanup, display
 * metrics and unit conversion, theme and resource lookups, and a connectivity check. The functions
 * share no state. The two image loaders report results asynchronously through a callback rather
 * than a return value. Several helpers branch on Build.VERSION.SDK_INT, so each behaves
 * differently on older and newer Android releases.
 */
package com.dorvaria.sleepsounds.common

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.IconCompat
import androidx.core.text.TextUtilsCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.storage.FirebaseStorage
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

@RequiresApi(Build.VERSION_CODES.O)
fun createNotificationChannel(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val name = "Playback Channel"
        val descriptionText = "For audio playback"
        // Low importance lets playback notifications show without making a sound.
        val importance = NotificationManager.IMPORTANCE_LOW
        val channelId = "com.evrodex.perfect.playback_channel"

        val channel = NotificationChannel(channelId, name, importance).apply {
            description = descriptionText
        }
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}


//can only be called on API 21 and above
fun generateNotificationActionIcon(context: Context, @DrawableRes resId: Int): IconCompat {
    // Android's IconCompat handles the platform Icon conversion; only the branch for API 21 and
    // above produces an icon.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        return IconCompat.createWithResource(context.applicationContext, resId)
    } else {
        TODO("VERSION.SDK_INT < M")
    }
}

inline fun <K, V, NV : Any> Map<K, V>.mapValuesNotNull(block: (V) -> NV?): Map<K, NV> {
    // mutableMapOf keeps insertion order, so entries come out in the source order. For example,
    // {a=1, b=2} with a block that maps odd values to null gives {b=…}.
    val map = mutableMapOf<K, NV>()
    forEach { entry ->
        block(entry.value)?.let { newValue ->
            map[entry.key] = newValue
        }
    }
    return map
}

fun bitmapFromStorageReference(
    context: Context,
    location: String,
    onBitmapReady: (Bitmap?) -> Unit
) {
    try {
        val reference = FirebaseStorage.getInstance().getReference(location)
        Glide.with(context)
        Glide
            .with(context)
            .asBitmap()
            .onlyRetrieveFromCache(true)
            .load(reference)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadStarted(placeholder: Drawable?) {
                    Log.d("BitmapFromStorageRef", "load started")
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    Log.e("BitmapFromStorageRef", "load failed")
                    onBitmapReady(null)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    Log.d("BitmapFromStorageRef", "load succeeded")
                    onBitmapReady(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    } catch (e: Exception) {
        // Catches exceptions thrown synchronously while building the reference or request, so the
        // caller still gets exactly one null result.
        onBitmapReady(null)
    }
}


fun colorIntToString(@ColorInt colorInt: Int): String {
    // Only the upper 32 bits are cleared, so alpha is kept and opaque colours print as eight
    // digits. For example, opaque red 0xFFFF0000 becomes "#FFFF0000".
    return String.format("#%06X", 0xFFFFFFFF and colorInt.toLong())
}

fun Int.toColorString(): String {
    @ColorInt val colorInt = this
    // Masking to 24 bits drops alpha, so 0x80FF0000 becomes "#FF0000".
    return String.format("#%06X", 0xFFFFFF and colorInt)
}


fun CharSequence.isAlphabetAndNumbersOnly(): Boolean {
    // Matches ASCII letters, digits and whitespace only, so accented letters fail. An empty
    // sequence matches because of the star.
    val patternString = "^[A-Za-z\\d\\s]*$"
    val pattern = Pattern.compile(patternString)
    return pattern.matcher(this).matches()
}

fun CharSequence.cleanSpaces(): String {
    return this.toString().cleanSpaces()
}

fun String.cleanSpaces(): String {
    val cleanString = this.trim()
    // Runs of two or more whitespace characters become one space, so "  a   b  " becomes "a b". A
    // lone tab between words stays a tab.
    val doubleSpacePattern = "\\s{2,}".toRegex()
    return cleanString.replace(doubleSpacePattern, " ")
}

fun Activity.getDisplayMetrics(): DisplayMetrics {
    val metrics = DisplayMetrics()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // If the activity has no display, the metrics stay at their zeroed defaults, and dp2px
        // then returns 0.
        this.display?.getRealMetrics(metrics)
    } else {
        @Suppress("DEPRECATION")
        this.windowManager.defaultDisplay.getMetrics(metrics)
    }
    return metrics
}

fun Int.dp2px(dm: DisplayMetrics): Int {
    // The result is truncated, not rounded. For example, 10 dp at density 2.75 gives 27.5, which
    // becomes 27.
    return (this * dm.density).toInt()
}

fun Int.dp2px(context: Context): Int {
    // The context must be an Activity, or the cast throws ClassCastException.
    val dm = (context as Activity).getDisplayMetrics()
    return (this * dm.density).toInt()
}

fun Context.getFloat(@DimenRes id: Int): Float {
    val typedValue = TypedValue()
    // Passing true resolves references, so the resource must end as a float-typed value for
    // typedValue.float to be meaningful.
    this.resources.getValue(id, typedValue, true)
    return typedValue.float
}

fun Context.getColorFromAttribute(@AttrRes id: Int): Int {
    val typedValue = TypedValue()
    val theme = this.theme
    // If the attribute is absent from the theme, typedValue keeps resourceId and data at 0, so the
    // result is 0, which is transparent.
    theme.resolveAttribute(id, typedValue, true)
    // A literal colour in the theme has no resource id; its value is the colour itself.
    return if (typedValue.resourceId != 0) ContextCompat.getColor(this, typedValue.resourceId) else typedValue.data
}

fun openWebPage(context: Context, url: String) {
    val webpage: Uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, webpage)
    // Checking for a handler first avoids ActivityNotFoundException when no app can open the URL.
    // In that case nothing happens.
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    }

}

fun timeMillisToExpirationDate(timeMillis: Long, context: Context): String {
    val date = Date(timeMillis)
    // The medium date style follows the user's locale, and timeMillis is read as milliseconds
    // since the epoch.
    val formatter = DateFormat.getMediumDateFormat(context)
    return formatter.format(date)
}

fun Bitmap.toByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    // JPEG has no alpha channel, so transparency is lost. Quality 100 keeps the largest output.
    this.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return stream.toByteArray()
}

fun Uri.toBitmap(
    context: Context,
    maxWidth: Int,
    onBitmapReady: (Bitmap) -> Unit
) {
    Glide.with(context)
        .asBitmap()
        .override(maxWidth)
        .load(this)
        .into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            // Only success is handled, so onBitmapReady runs only when a bitmap is delivered.
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                onBitmapReady(resource)
            }
        })
}

fun ImageView.setDrawableWithGlide(@DrawableRes resource: Int) {
    Glide.with(this)
        .load(resource)
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .into(this)
}

inline fun Any.logD(msg: String) {
    // The log tag is the runtime class name of the receiver.
    Log.d(this::class.java.simpleName, msg)
}


fun ImageView.setAndBlur() {

}

/**
 * Check if there is any connectivity
 */

fun isInternetAvailable(context: Context): Boolean {
    @Suppress("DEPRECATION")
    val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // A null capabilities object, or one with none of the three transports, falls through to
        // the false result.
        connectivity.getNetworkCapabilities(connectivity.activeNetwork)?.apply {
            when {
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    return true
                }
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    return true
                }
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    return true
                }
            }
        }
    } else {
        try {
            val activeNetwork: NetworkInfo? = connectivity.activeNetworkInfo
            // Below Q the deprecated NetworkInfo is used, and any exception there is logged and
            // treated as not connected.
            if (activeNetwork != null) {
                if (activeNetwork.isConnected) {
                    Log.i("update_statut", "Network is available : true")
                    return true
                }
            }
        } catch (e: Exception) {
            Log.i("update_statut", "" + e.message)
        }
    }
    Log.i("update_statut", "Network is available : FALSE ")
    return false
}

fun isDeviceLeftToRight(): Boolean {
    // Uses the default locale rather than a view's configuration, so it reflects the process-wide
    // language setting.
    return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR
}

fun isDarkColor(@ColorInt color: Int): Boolean {
    return ColorUtils.calculateLuminance(color) < 0.5
}

@ColorInt
fun getContrastColor(@ColorInt color: Int): Int {
    // Picks whichever of white or black has the larger WCAG contrast ratio. For mid-grey #808080
    // (luminance about 0.216), white gives about 3.95 and black about 5.32, so black wins.
    val contrastWithWhite = ColorUtils.calculateContrast(Color.WHITE, color)
    val contrastWithBlack = ColorUtils.calculateContrast(Color.BLACK, color)
    return if (contrastWithWhite > contrastWithBlack) Color.WHITE else Color.BLACK
}

@ColorInt
fun getContrastColorLuminanceBased(color: Int): Int {
    // A simple threshold at luminance 0.5. For the same #808080, 0.216 counts as dark and returns
    // white, which differs from getContrastColor.
    return if (isDarkColor(color)) Color.WHITE else Color.BLACK
}
