/*
 * Turns a single-unit period string such as P3D into English text.
 */
package com.dorvaria.sleepsounds.common

import java.util.regex.Pattern

object Duration {

    private const val REGEX_RESOLVE_DURATION = "^P(\\d+)([DMYW])"

    fun format(duration: String, asUnit: Boolean): String {
        val matcher = Pattern.compile(REGEX_RESOLVE_DURATION).matcher(duration)
        // matches() needs the whole string to fit the pattern, so a compound period like P1M2D
        // gives n/a.
        return if (matcher.matches()) {
            val durationValue = matcher.group(1)!!.toInt()
            val unit = matcher.group(2)!!.let {
                when (it) {
                    "D" -> "day"
                    "M" -> "month"
                    "W" -> "week"
                    else -> "year"
                }
            }
            // Any count other than 1 is pluralised, so P3W gives 3 weeks. asUnit only matters for
            // a count of 1: P1Y gives year instead of 1 year.
            if (durationValue != 1) "$durationValue $unit" + "s"
            else if (!asUnit) "$durationValue $unit" else unit
        } else "n/a"
    }

}
