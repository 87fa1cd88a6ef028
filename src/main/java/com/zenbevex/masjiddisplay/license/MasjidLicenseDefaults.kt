/*
 * Holds the default product code and public key constants and builds a verifier from them;
 * LicenseActivationService uses this verifier when none is passed in.
 */
package com.zenbevex.masjiddisplay.license

object MasjidLicenseDefaults {
    const val PRODUCT_CODE = "MASJID"

    // Base64-encoded public key; empty by default.
    const val PUBLIC_KEY_BASE64 = ""

    /**
     * Each call builds a new verifier instance.
     */
    fun createVerifier(): OfflineLicenseVerifier = OfflineLicenseVerifier(
        config = LicenseVerifierConfig(
            productCode = PRODUCT_CODE,
            publicKeyBase64 = PUBLIC_KEY_BASE64
        )
    )
}
