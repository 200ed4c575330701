/*
 * Wraps one mutable enabled flag for native ad settings.
 */
package com.dorvaria.sleepsounds.remoteconfig

data class NativeSettings(var enabled:Boolean)
