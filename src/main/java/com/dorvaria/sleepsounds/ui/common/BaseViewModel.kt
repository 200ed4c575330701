/*
 * Gives subclasses typed access to the application object as WhiteNoiseApp through a getter
 * property.
 */
package com.dorvaria.sleepsounds.ui.common

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.dorvaria.sleepsounds.WhiteNoiseApp

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val mApplication get() = getApplication<WhiteNoiseApp>()
}
