package com.evrodex.commonutils

/**
 * Builder of an e-mail to compose: recipients, subject, and whether the mail clients are offered
 * in a chooser with the given title.
 */
class Composer {
    var addresses: Array<out String> = emptyArray()
        private set
    var subject: String? = null
        private set
    var chooserTitle: String? = null
        private set
    /**
     * chooserTitle is kept even while showChooser is false.
     */
    var showChooser = false
        private set

    /**
     * Each setter returns this Composer so calls chain. Calling it again replaces the addresses
     * rather than adding to them.
     */
    fun setAddresses(vararg addresses: String) = apply { this.addresses = addresses }

    fun setSubject(subject: String) = apply { this.subject = subject }

    fun setChooserTitle(title: String) = apply { chooserTitle = title }

    fun showChooser(show: Boolean) = apply { showChooser = show }
}
