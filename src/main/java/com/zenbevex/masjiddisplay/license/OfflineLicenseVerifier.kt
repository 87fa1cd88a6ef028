/*
 * Checks license serials with no network call. The verifier runs its checks in a fixed order and
 * returns the first failure: the configured key, the shape of the serial, the payload fields, then
 * the signature. Only when every check passes does it return Valid with the parsed payload. The
 * public key is parsed again on each call.
 */
package com.zenbevex.masjiddisplay.license

import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * Checks a serial offline. A serial is `base64url(payload.canonical()) + "." + base64url(signature)`
 * without padding, the signature being SHA256withECDSA by the key whose X.509 public key the
 * config holds.
 */
class OfflineLicenseVerifier(
    private val config: LicenseVerifierConfig
) {
    fun validate(serial: String): LicenseValidationResult {
        // The key is read first, so a bad or blank key in the config gives INVALID_VERIFIER
        // whatever serial is passed.
        val publicKey = readPublicKey() ?: return invalid(LicenseValidationResult.Reason.INVALID_VERIFIER)

        // Surrounding whitespace is dropped. "a.b.c" gives three parts, and ".b" has an empty
        // part, so both are MALFORMED.
        val parts = serial.trim().split('.')
        if (parts.size != 2 || parts.any { it.isEmpty() }) return invalid(LicenseValidationResult.Reason.MALFORMED)
        // The URL-safe decoder accepts input without padding. A character outside its alphabet
        // throws, and that is caught here as null.
        val decoder = Base64.getUrlDecoder()
        val payloadBytes = runCatching { decoder.decode(parts[0]) }.getOrNull()
        val signatureBytes = runCatching { decoder.decode(parts[1]) }.getOrNull()
        if (payloadBytes == null || signatureBytes == null) return invalid(LicenseValidationResult.Reason.MALFORMED)

        // The payload must split into exactly three colon-separated fields. A colon inside the
        // last field adds a field and is rejected, as are a version of 0 or one that is not a
        // number.
        val fields = String(payloadBytes, Charsets.UTF_8).split(':')
        val version = fields.firstOrNull()?.toIntOrNull()
        if (fields.size != 3 || version == null || version < 1 ||
            fields[1] != config.productCode || fields[2].isBlank()
        ) {
            return invalid(LicenseValidationResult.Reason.INVALID_PAYLOAD)
        }

        // A signature that is not even a valid ECDSA encoding throws; it is a mismatch too.
        val verified = runCatching {
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(publicKey)
                // The signature is checked over the raw decoded bytes, so the signed data must be
                // exactly these UTF-8 bytes.
                update(payloadBytes)
                verify(signatureBytes)
            }
        }.getOrDefault(false)
        if (!verified) return invalid(LicenseValidationResult.Reason.SIGNATURE_MISMATCH)

        return LicenseValidationResult.Valid(LicensePayload(version, fields[1], fields[2]))
    }

    private fun readPublicKey(): PublicKey? {
        if (config.publicKeyBase64.isBlank()) return null
        return runCatching {
            // The key uses the standard Base64 alphabet, not the URL-safe one. A decoding error or
            // a key that is not an EC key gives null.
            KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(config.publicKeyBase64)))
        }.getOrNull()
    }

    private fun invalid(reason: LicenseValidationResult.Reason) = LicenseValidationResult.Invalid(reason)
}
