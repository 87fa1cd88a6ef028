/*
 * Pairing fields read from a QR code; version defaults to 1.
 */
package com.zenbevex.masjiddisplay.admin.pairing

data class ParsedQrPairing(
    val secret: String,
    val sessionId: String? = null,
    val host: String? = null,
    val port: Int? = null,
    val version: Int = 1
)
