package com.zenbevex.masjiddisplay.license

interface ActivationStore {
    val isActivated: Boolean

    fun persistActivation(payload: LicensePayload)

    fun getActivationPayload(): LicensePayload? = null
}
