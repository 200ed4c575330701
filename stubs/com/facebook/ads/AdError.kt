// Stand-in for Facebook Audience Network's AdError: an error message.
package com.facebook.ads

class AdError(val errorMessage: String?)
