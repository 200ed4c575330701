/*
 * Holds a premium-user flag and a per-user flag for whether the active-subscription login request
 * may be shown, each in its own private preferences file. Every read and write fetches the
 * preferences file again through the application context.
 */
package com.dorvaria.sleepsounds.data

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class SharedPreferencesRepository private constructor(
	private val application: Context
) {
	private val context: Context
		get() = application.applicationContext

	private fun getPreference(name: String): SharedPreferences {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE)
	}

	/**
	 * Reads false until a value has been stored.
	 */
	val isPremiumUser: Boolean
		get() = getPreference(NAME_DEFAULT_CONFIG).getBoolean(KEY_IS_PREMIUM_USER, false)

	fun setIsPremiumUser(isPremium: Boolean) = getPreference(NAME_DEFAULT_CONFIG).edit {
		putBoolean(KEY_IS_PREMIUM_USER, isPremium)
	}

	fun ignoreActiveSubLoginRequest(uid: String) = getPreference(NAME_LOGIN_DIALOGS).edit {
		putBoolean(uid, false)
	}


	/**
	 * A uid that has never been ignored has no entry and reads as true; after
	 * ignoreActiveSubLoginRequest it reads false.
	 */
	fun canShowActiveSubLoginRequest(uid: String): Boolean =
		getPreference(NAME_LOGIN_DIALOGS).getBoolean(uid, true)

	companion object {
		const val NAME_DEFAULT_CONFIG = "default_config"
		const val KEY_IS_PREMIUM_USER = "is_premium_user"
		const val NAME_LOGIN_DIALOGS = "login_dialogs"

		@Volatile
		private var INSTANCE: SharedPreferencesRepository? = null

		fun getInstance(application: Application): SharedPreferencesRepository {
			return INSTANCE ?: synchronized(this) {
				val instance = SharedPreferencesRepository(application)
				INSTANCE = instance

				instance
			}
		}
	}
}
