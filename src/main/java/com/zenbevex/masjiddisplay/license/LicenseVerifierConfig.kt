/*
 * Bundles the product code and the Base64-encoded public key that a verifier is built from.
 */
package com.zenbevex.masjiddisplay.license

data class LicenseVerifierConfig(
    val productCode: String,
    val publicKeyBase64: String
)
