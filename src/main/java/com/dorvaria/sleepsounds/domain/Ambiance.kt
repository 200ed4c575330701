/*
 * Models an ambiance as a named, styled set of sound track sessions keyed by string, plus helpers
 * to compare ambiances and build a fallback one. It implements Serializable, so its style and
 * sessions must also be serializable for it to be written whole.
 */
package com.dorvaria.sleepsounds.domain

import android.graphics.Color
import java.io.Serializable
import com.dorvaria.sleepsounds.common.DEFAULT_AMBIANCE_ID

data class Ambiance(
    var id: Int,
    var remoteId: String?,
    var name: String,
    var categoryName: String,
    var style: AmbianceStyle,
    var userGenerated: Boolean,
    var soundTrackSessions: MutableMap<String, SoundTrackSession>
) : Serializable {
    companion object {

        // Compares by remote id when both Ambiances have one, otherwise by local id.
        fun areAmbiancesTheSame(a1: Ambiance?, a2: Ambiance?): Boolean {
            // A null on either side gives false, even when both are null; if just one remote id is
            // missing, the local ids decide.
            return (a1 != null && a2 != null)
                    && if (a1.remoteId != null && a2.remoteId != null)
                a1.remoteId == a2.remoteId
            else
                a1.id == a2.id
        }

        /**
         * Builds a user-generated ambiance with DEFAULT_AMBIANCE_ID, no remote id, an empty style
         * id, bundled image paths and a brightness filter of 0.8. The caller's session map is
         * stored by reference, so later changes to it show up in the ambiance.
         */
        fun defaultAmbiance(
            title: String,
            categoryName: String,
            soundTrackSessions: MutableMap<String, SoundTrackSession>
        ): Ambiance {
            return Ambiance(
                id = DEFAULT_AMBIANCE_ID,
                remoteId = null,
                name = title,
                categoryName = categoryName,
                style = AmbianceStyle(
                    id = "",
                    foregroundColor = Color.parseColor("#52000000"),
                    colorScheme = AmbianceStyle.ColorScheme(
                        startColor =  Color.parseColor("#26777f"),
                        endColor =  Color.parseColor("#469b97"),
                        solidColor =  Color.parseColor("#26777f"),
                        darkScheme =  true
                    ),
                    picture = AmbianceStyle.Picture(
                        compact = "images/default/compact.jpg",
                        background = "images/default_2/bg_no_stars.jpg"
                    ),
                    filter = AmbianceStyle.Filter(
                        saturation = 1f,
                        brightness = 0.8f,
                        contrast = 1f
                    )
                ),
                userGenerated = true,
                soundTrackSessions = soundTrackSessions
            )
        }
    }
}
