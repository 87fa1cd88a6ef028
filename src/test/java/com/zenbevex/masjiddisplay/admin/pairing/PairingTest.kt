/*
 * Drives the admin app under Robolectric through pairing with a TV server that each test instance
 * starts on the loopback interface. It also checks the QR payload parser and the paired-device
 * store directly. A camera frame is a PNG whose path showToCamera puts in the camerax.stub.frame
 * system property. The camera provider reads that path again for each frame, so a test can change
 * what the camera sees while the app runs. Each UI test sets the picture and the permission first,
 * then launches MainActivity itself; tearDown clears the property and stops the server.
 */
package com.zenbevex.masjiddisplay.admin.pairing

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.zenbevex.masjiddisplay.admin.MainActivity
import com.zenbevex.masjiddisplay.admin.appContext
import com.zenbevex.masjiddisplay.admin.device
import com.zenbevex.masjiddisplay.admin.waitForText
import com.zenbevex.masjiddisplay.tvstub.TvDisplayStub
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PairingTest {
    /**
     * An empty rule launches nothing, so each test can prepare the camera picture, the permission
     * or the stored TV before ActivityScenario starts MainActivity.
     */
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * Port 0 lets the server pick a free port. JUnit builds a new instance per test, so each test
     * gets its own server with a fresh secret and session.
     */
    private val tv = TvDisplayStub.start(0)

    @After
    fun tearDown() {
        // Without the property the camera provider finds no camera, so a picture from one test
        // can't reach the next.
        System.clearProperty("camerax.stub.frame")
        tv.stop()
    }

    /**
     * Puts the TV's QR code, [size] pixels wide, or with no [payload] a blank wall, in front of the
     * camera. The still picture is the same in every frame, and at level L ZXing finds no code in
     * about one picture in fifty, so the code is drawn at the first level that ZXing reads.
     */
    private fun showToCamera(payload: String?, size: Int) {
        val picture = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        // Levels are tried in enum order, L to H; if none decodes, the picture keeps the last
        // level drawn.
        for (level in ErrorCorrectionLevel.values()) {
            val hints = mapOf(EncodeHintType.ERROR_CORRECTION to level)
            // With no payload the matrix is null and every pixel below is white; encode scales the
            // code to fill size × size.
            val matrix = payload?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size, size, hints) }
            for (x in 0 until size) for (y in 0 until size) {
                picture.setRGB(x, y, if (matrix?.get(x, y) == true) 0x000000 else 0xFFFFFF)
            }
            // The pixels are read back row by row with scan width size, so ZXing checks exactly
            // what goes into the PNG.
            val pixels = RGBLuminanceSource(size, size, picture.getRGB(0, 0, size, size, null, 0, size))
            // A blank wall needs no check and stops on the first pass. decode throws when it finds
            // no code, so runCatching turns that into a failure and the next level is tried.
            if (matrix == null || runCatching { MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(pixels))) }.isSuccess) break
        }
        // Each call writes a new file, removed when the JVM exits, and a later call points the
        // property at its own file.
        val frame = File.createTempFile("tv-qr", ".png").apply { deleteOnExit() }
        ImageIO.write(picture, "png", frame)
        System.setProperty("camerax.stub.frame", frame.path)
    }

    @Test
    fun scanningTheTvQrCodePairsAndRemembersTheTv() {
        // The code is in front of the camera before launch, so the first frames already hold it.
        showToCamera(tv.pairingPayload(), 320)
        // With camera permission granted up front, the app goes straight to scanning.
        shadowOf(appContext as android.app.Application).grantPermissions(Manifest.permission.CAMERA)

        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Pindai QR TV").performClick()
            compose.waitForText("Terhubung ke TV: 127.0.0.1")
            compose.onNodeWithText("127.0.0.1:${tv.port()}").assertExists()
        }
        // The !! fails the test if nothing was saved once the activity closed.
        val stored = PairedDeviceStore(appContext).getPairedDevice()!!
        assertEquals(tv.device(), stored.toDiscoveredService())
        // The saved credential must be one that the TV issued in answer to the pairing request.
        assertTrue(tv.acceptsCredential(stored.credentialId))
    }

    @Test
    fun manualEntryStopsTheCameraAndGoingBackToItScansPaddedFrames() {
        // A 300 px blank wall: the camera runs but finds no code until the picture changes.
        showToCamera(null, 300)
        shadowOf(appContext as android.app.Application).grantPermissions(Manifest.permission.CAMERA)

        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Pindai QR TV").performClick()
            compose.onNodeWithText("Atau masukkan kode pairing manual").performClick()
            compose.waitForIdle()
            // The QR code comes in front of the camera while the user is typing; 300 px rows are
            // padded to 320 bytes.
            showToCamera(tv.pairingPayload(), 300)
            // Frames are fed on their own thread about every 200 ms, which waitForIdle doesn't
            // wait for. A second gives several frames the chance to reach the app while manual
            // entry is shown.
            Thread.sleep(1_000)
            compose.waitForIdle()
            // No pairing may happen while manual entry is shown, even though the code is in front
            // of the camera.
            compose.onNodeWithText("Terhubung ke TV", substring = true).assertDoesNotExist()
            compose.onNodeWithText("Kembali ke Kamera").performClick()
            // Back on the camera, the same frames must pair. Rows of 300 px sit (300 + 63) / 64 ×
            // 64 = 320 bytes apart, so they must be read by row stride, not by width.
            compose.waitForText("Terhubung ke TV: 127.0.0.1")
        }
    }

    @Test
    fun aWrongCodeTypedForTheStoredTvShowsTheErrorAndKeepsTheTv() {
        val store = PairedDeviceStore(appContext)
        // A TV is already saved with a credential the server never issued.
        store.savePairedDevice(tv.device(), "earlier-credential")

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Pindai QR TV").performClick()
            compose.waitForIdle()
            // Answers the camera permission request the app just made, as denied, by calling the
            // activity's callback with its request code.
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                activity.onRequestPermissionsResult(
                    request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED),
                )
            }
            compose.waitForText("Izin kamera tidak diberikan")
            // The spaces are part of the input. The TV's secret is 8 uppercase hex digits, so
            // SALAH1 can't match even once trimmed, and the server answers 403 with this message.
            compose.onNode(hasSetTextAction()).performTextInput("  SALAH1 ")
            compose.onNodeWithText("Lanjutkan").performClick()
            compose.waitForText("Kode pairing salah", substring = true)
        }
        // The refused pairing leaves the earlier credential in the store.
        assertEquals("earlier-credential", store.getPairedDevice()?.credentialId)
    }

    @Test
    fun parserReadsUriJsonAndBareForms() {
        // Surrounding spaces are allowed, %20 decodes to a space, ip serves as the host and v as
        // the version.
        val uri = PairingQrPayloadParser.parse(
            " masjiddisplay://pair?secret=AB%2012&session=s1&ip=192.0.2.7&port=9000&v=2 "
        )
        assertEquals(ParsedQrPairing("AB 12", "s1", "192.0.2.7", 9000, 2), uri)

        val json = PairingQrPayloadParser.parse(
            """{"oneTimeSecret":"XY9","sessionId":"s2","host":"tv.local","port":8123,"version":3}"""
        )
        assertEquals(ParsedQrPairing("XY9", "s2", "tv.local", 8123, 3), json)

        // Text in neither form is taken as the secret alone.
        assertEquals(ParsedQrPairing("CODE42"), PairingQrPayloadParser.parse("CODE42"))
        assertNull(PairingQrPayloadParser.parse("   "))
        // Port 70000 is above 65535 and port 0 is below 1, so neither is kept. The safe call lets
        // these lines pass when the whole parse gives null too, so they prove only that no port
        // survives.
        assertNull(PairingQrPayloadParser.parse("masjiddisplay://pair?secret=A&host=h&port=70000")?.port)
        assertNull(PairingQrPayloadParser.parse("""{"secret":"A","host":"h","port":0}""")?.port)
    }

    @Test
    fun storeReadsStaleFlagAsUnpairedAndIgnoresHostUpdatesWhenUnpaired() {
        val prefs = appContext.getSharedPreferences("paired-test", 0)
        // A paired flag written with a service name but no host, port or credential.
        prefs.edit().putBoolean("is_paired", true).putString("service_name", "TV").commit()
        val store = PairedDeviceStore(appContext, "paired-test")
        // Such a partial record reads as not paired.
        assertFalse(store.isPaired())
        assertNull(store.getPairedDevice())

        // Updating the address of an unpaired store writes nothing.
        store.updateHostAndPort("192.0.2.9", 9999)
        assertFalse(prefs.contains("host_address"))
    }
}
