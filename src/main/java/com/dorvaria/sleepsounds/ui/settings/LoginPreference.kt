/*
 * A settings row with a custom widget layout that shows a profile picture, set either from a URL
 * or from a drawable resource. The setters draw at once when a view is already known and otherwise
 * only store the request. A URL takes precedence over a resource id when both could apply.
 */
package com.dorvaria.sleepsounds.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.ui.common.loadFromUrl

/**
 * JvmOverloads generates the Context and AttributeSet constructors that inflating a preference
 * from XML needs.
 */
class LoginPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {
    /**
     * The latest picture request is held here and applied again at each onBindViewHolder.
     */
    private var userPictureView: ImageView? = null
    private var pictureUrl: String? = null
    private var pictureResourceId: Int? = null
    /**
     * The image view is looked up again on each bind because the row's view can be recreated or
     * recycled.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.let {
            // The widget layout must contain profile_picture as an ImageView, or this cast throws.
            userPictureView = holder.findViewById(R.id.profile_picture) as ImageView
            if (pictureUrl != null) {
                (userPictureView as ImageView).loadFromUrl(pictureUrl!!)
            } else if (pictureResourceId != null) {
                (userPictureView as ImageView).setImageDrawable(
                    ContextCompat.getDrawable(context, pictureResourceId!!)
                )
            }
        }
    }

    /**
     * Before the first bind userPictureView is null, so the URL is only stored and drawn when the
     * row binds.
     */
    fun setUserPictureFromUrl(url: String) {
        userPictureView?.loadFromUrl(url)
        pictureUrl = url
        // Only one source is kept, so a later bind cannot show an older resource picture.
        pictureResourceId = null
    }

    fun setUserPicture(id: Int) {
        userPictureView?.setImageDrawable(ContextCompat.getDrawable(context, id))
        pictureResourceId = id
        // Clearing the URL keeps a resource picture from being overridden at the next bind, where
        // a URL would win.
        pictureUrl = null
    }

    /**
     * Set in init so the widget layout is in place before the preference is first bound.
     */
    init {
        widgetLayoutResource = R.layout.login_preference_widget_layout
    }
}
