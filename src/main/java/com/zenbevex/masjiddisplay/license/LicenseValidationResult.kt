/*
 * Models a validation outcome: either a valid result carrying its payload, or an invalid result
 * carrying one of four failure reasons.
 */
package com.zenbevex.masjiddisplay.license

sealed interface LicenseValidationResult {
    data class Valid(val payload: LicensePayload) : LicenseValidationResult

    data class Invalid(val reason: Reason) : LicenseValidationResult

    enum class Reason {
        MALFORMED,
        INVALID_PAYLOAD,
        SIGNATURE_MISMATCH,
        INVALID_VERIFIER
    }
}
