/*
 * Defines how activation state is saved and read back; the payload getter returns null unless an
 * implementation overrides it.
 */
package com.zenbevex.masjiddisplay.license

interface ActivationStore {
    fun isActivated(): Boolean

    fun persistActivation(payload: LicensePayload)

    fun getActivationPayload(): LicensePayload? = null
}
