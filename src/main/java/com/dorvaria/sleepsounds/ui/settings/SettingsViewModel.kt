/*
 * Exposes a fixed placeholder text as read-only LiveData and the application's AuthManager, taken
 * from mApplication in BaseViewModel.
 */
package com.dorvaria.sleepsounds.ui.settings

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.ui.common.BaseViewModel

class SettingsViewModel(application: Application) : BaseViewModel(application) {
    private val _text = MutableLiveData<String>().apply {
        value = "This is notifications Fragment"
    }
    val text: LiveData<String> = _text
    val authManager: AuthManager = mApplication.authManager
}
