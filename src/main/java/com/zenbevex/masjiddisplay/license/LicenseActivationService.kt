/*
 * Checks a serial with the verifier and passes the payload to the store only when the result is
 * valid; the status and payload queries go straight to the store.
 */
package com.zenbevex.masjiddisplay.license

class LicenseActivationService(
    private val verifier: OfflineLicenseVerifier = MasjidLicenseDefaults.createVerifier(),
    private val store: ActivationStore
) {
    fun activate(serial: String): LicenseValidationResult {
        val result = verifier.validate(serial)
        // An invalid result is returned without calling the store, so any saved activation stays
        // as it was.
        if (result is LicenseValidationResult.Valid) {
            store.persistActivation(result.payload)
        }
        return result
    }

    fun isActivated(): Boolean = store.isActivated()

    fun getActivationPayload(): LicensePayload? = store.getActivationPayload()
}
