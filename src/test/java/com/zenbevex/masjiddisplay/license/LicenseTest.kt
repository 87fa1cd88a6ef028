/*
 * Tests the offline license check, where a serial, as built here, is two base64url parts joined by
 * a dot: a "version:product:id" payload and a signature. One test types a serial into the settings
 * screen. Another feeds faulty serials to a verifier built on a freshly generated EC key and reads
 * back each reason. A third stores an activation in SharedPreferences and reads it through
 * LicenseActivationService.
 */
package com.zenbevex.masjiddisplay.license

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.zenbevex.masjiddisplay.admin.MainActivity
import com.zenbevex.masjiddisplay.admin.appContext
import com.zenbevex.masjiddisplay.admin.license.SharedPreferencesActivationStore
import com.zenbevex.masjiddisplay.license.LicenseValidationResult.Reason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class LicenseTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * URL-safe Base64 without padding, the encoding of both parts of the serials built here.
     */
    private fun part(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    @Test
    fun aSerialTypedInSettingsIsRefusedAndTheAppStaysNotActivated() {
        compose.onNodeWithText("Pengaturan").performClick()
        // Payload 1:MASJID:A-001 with a signature of 8 zero bytes.
        compose.onNode(hasSetTextAction()).performTextInput(part("1:MASJID:A-001".toByteArray()) + "." + part(ByteArray(8)))
        compose.onNodeWithText("Aktivasi").performClick()
        // The app's built-in verifier has no key, so activation fails and the status stays not
        // activated.
        compose.onNodeWithText("Kunci verifikasi lisensi tidak tersedia di aplikasi ini.").assertExists()
        compose.onNodeWithText("Belum diaktivasi").assertExists()
        assertFalse(SharedPreferencesActivationStore(appContext).isActivated())
    }

    @Test
    fun verifierRefusesEachFaultWithItsReason() {
        // Only the public key is used: no serial is signed here.
        val publicKey = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair().public
        // The verifier takes the X.509-encoded public key in standard Base64, unlike the URL-safe
        // parts of a serial.
        val verifier = OfflineLicenseVerifier(LicenseVerifierConfig("MASJID", Base64.getEncoder().encodeToString(publicKey.encoded)))
        // 70 bytes that decode cleanly but were signed by no key.
        val signature = part(ByteArray(70) { 3 })

        // The cast fails the test if a serial is not refused.
        fun reason(verifier: OfflineLicenseVerifier, serial: String) =
            (verifier.validate(serial) as LicenseValidationResult.Invalid).reason

        // Both the app's default verifier and one whose key text isn't a usable key give
        // INVALID_VERIFIER.
        assertEquals(Reason.INVALID_VERIFIER, reason(MasjidLicenseDefaults.createVerifier(), "a.b"))
        assertEquals(Reason.INVALID_VERIFIER, reason(OfflineLicenseVerifier(LicenseVerifierConfig("MASJID", "bm90LWEta2V5")), "a.b"))
        // A serial with no dot, with two dots, or with characters outside base64url in its first
        // part is MALFORMED.
        assertEquals(Reason.MALFORMED, reason(verifier, "no-separator"))
        assertEquals(Reason.MALFORMED, reason(verifier, "a.b.c"))
        assertEquals(Reason.MALFORMED, reason(verifier, "%%%.$signature"))
        // A decodable payload with another product, version 0, a blank id or no id field is
        // INVALID_PAYLOAD.
        assertEquals(Reason.INVALID_PAYLOAD, reason(verifier, part("1:OTHER:A-001".toByteArray()) + "." + signature))
        assertEquals(Reason.INVALID_PAYLOAD, reason(verifier, part("0:MASJID:A-001".toByteArray()) + "." + signature))
        assertEquals(Reason.INVALID_PAYLOAD, reason(verifier, part("1:MASJID: ".toByteArray()) + "." + signature))
        assertEquals(Reason.INVALID_PAYLOAD, reason(verifier, part("1:MASJID".toByteArray()) + "." + signature))
        // Only a payload that passes every check reaches the signature, which these bytes can't
        // match.
        assertEquals(Reason.SIGNATURE_MISMATCH, reason(verifier, part("1:MASJID:A-001".toByteArray()) + "." + signature))
    }

    @Test
    fun storePersistsReadsBackAndClearsTheActivation() {
        val prefs = appContext.getSharedPreferences("license-test", 0)
        LicenseActivationService(store = SharedPreferencesActivationStore(appContext, "license-test"))
        SharedPreferencesActivationStore(appContext, "license-test").persistActivation(LicensePayload(2, "MASJID", "A-001"))

        // A fresh store on the same file sees the activation, so it lives in SharedPreferences,
        // not in the object that wrote it.
        val reopened = SharedPreferencesActivationStore(appContext, "license-test")
        val service = LicenseActivationService(store = reopened)
        assertTrue(service.isActivated())
        assertEquals(LicensePayload(2, "MASJID", "A-001"), service.getActivationPayload())

        // With the product code removed, the stored record is incomplete and reads as no payload.
        prefs.edit().remove("license_product_code").commit()
        assertNull(service.getActivationPayload())

        // The service shares this store, so clearing it ends the activation that the service
        // reports.
        reopened.clearActivation()
        assertFalse(service.isActivated())
    }
}
