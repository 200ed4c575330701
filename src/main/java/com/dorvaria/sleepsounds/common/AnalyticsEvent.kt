/*
 * Holds the event name strings that are passed to the logEvent helpers, so each player, screen and
 * account action is reported under one fixed name.
 */
package com.dorvaria.sleepsounds.common

object AnalyticsEvent {

    /**
     * The string values, not the constant names, are what analytics reports show. Changing a value
     * splits that event's history across two names.
     */
    const val STOP_PLAYER = "stop_player"
    const val PAUSE_PLAYER = "pause_player"
    const val RESUME_PLAYER = "resume_player"
    /**
     * This constant and OPEN_TIMER_DIALOG are logged under reminder names, so timer actions appear
     * as reminder events in reports.
     */
    const val SET_TIMER = "set_reminder"

    const val OPEN_TIMER_DIALOG = "open_reminder_dialog"
    const val OPEN_SAVE_OPERATION_ACTIVITY = "open_save_operation_activity"
    const val SAVE_OPERATION = "save_operation"
    const val LAUNCH_SUBSCRIPTION_FLOW = "launch_subscription_flow"
    const val SHARE_THE_APP = "share_the_app"
    const val OPEN_PRIVACY_POLICY = "open_privacy_policy"
    const val SHOW_RATING_FLOW = "show_rating_flow"
    const val CHANGE_PROFILE_PICTURE = "change_profile_picture"
    const val OPEN_USER_PROFILE_ACTIVITY = "open_user_profile_activity"
    const val UPDATE_PROFILE = "update_profile"
    const val RATE_US = "rate_us"
    const val OPEN_SUPPORT = "open_support"
    const val OPEN_SIGN_IN_ACTIVITY = "open_sign_in_activity"
    const val OPEN_GO_PREMIUM_ACTIVITY = "open_go_premium_activity"
    const val SIGN_IN = "sign_in"
    const val SIGN_OUT = "sign_out"
    const val PLAY_AMBIANCE = "play_ambiance"
    const val PLAY_SOUND = "play_sound"
    const val REMOVE_SOUND = "remove_sound"
    const val SUBSCRIBE = "subscribe"
    const val NAVIGATE_TO_HOME = "navigate_to_home"
    const val NAVIGATE_TO_SETTINGS = "navigate_to_settings"
    const val NAVIGATE_TO_SOUNDS = "navigate_to_sounds"

}
