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
import com.google.zxing.qrcode.QRCodeWriter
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
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private val tv = TvDisplayStub.start(0)

    @After
    fun tearDown() {
        System.clearProperty("camerax.stub.frame")
        tv.stop()
    }

    @Test
    fun scanningTheTvQrCodePairsAndRemembersTheTv() {
        val matrix = QRCodeWriter().encode(tv.pairingPayload(), BarcodeFormat.QR_CODE, 320, 320)
        val picture = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            picture.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        }
        val frame = File.createTempFile("tv-qr", ".png").apply { deleteOnExit() }
        ImageIO.write(picture, "png", frame)
        System.setProperty("camerax.stub.frame", frame.path)
        shadowOf(appContext as android.app.Application).grantPermissions(Manifest.permission.CAMERA)

        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Pindai QR TV").performClick()
            compose.waitForText("Terhubung ke TV: 127.0.0.1")
            compose.onNodeWithText("127.0.0.1:${tv.port()}").assertExists()
        }
        val stored = PairedDeviceStore(appContext).getPairedDevice()!!
        assertEquals(tv.device(), stored.toDiscoveredService())
        assertTrue(tv.acceptsCredential(stored.credentialId))
    }

    @Test
    fun aWrongCodeTypedForTheStoredTvShowsTheErrorAndKeepsTheTv() {
        val store = PairedDeviceStore(appContext)
        store.savePairedDevice(tv.device(), "earlier-credential")

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Pindai QR TV").performClick()
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                activity.onRequestPermissionsResult(
                    request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED),
                )
            }
            compose.waitForText("Izin kamera tidak diberikan")
            compose.onNode(hasSetTextAction()).performTextInput("  SALAH1 ")
            compose.onNodeWithText("Lanjutkan").performClick()
            compose.waitForText("Kode pairing salah", substring = true)
        }
        assertEquals("earlier-credential", store.getPairedDevice()?.credentialId)
    }

    @Test
    fun parserReadsUriJsonAndBareForms() {
        val uri = PairingQrPayloadParser.parse(
            " masjiddisplay://pair?secret=AB%2012&session=s1&ip=192.0.2.7&port=9000&v=2 "
        )
        assertEquals(ParsedQrPairing("AB 12", "s1", "192.0.2.7", 9000, 2), uri)

        val json = PairingQrPayloadParser.parse(
            """{"oneTimeSecret":"XY9","sessionId":"s2","host":"tv.local","port":8123,"version":3}"""
        )
        assertEquals(ParsedQrPairing("XY9", "s2", "tv.local", 8123, 3), json)

        assertEquals(ParsedQrPairing("CODE42"), PairingQrPayloadParser.parse("CODE42"))
        assertNull(PairingQrPayloadParser.parse("   "))
        assertNull(PairingQrPayloadParser.parse("masjiddisplay://pair?secret=A&host=h&port=70000")?.port)
        assertNull(PairingQrPayloadParser.parse("""{"secret":"A","host":"h","port":0}""")?.port)
    }

    @Test
    fun storeReadsStaleFlagAsUnpairedAndIgnoresHostUpdatesWhenUnpaired() {
        val prefs = appContext.getSharedPreferences("paired-test", 0)
        prefs.edit().putBoolean("is_paired", true).putString("service_name", "TV").commit()
        val store = PairedDeviceStore(appContext, "paired-test")
        assertFalse(store.isPaired())
        assertNull(store.getPairedDevice())

        store.updateHostAndPort("192.0.2.9", 9999)
        assertFalse(prefs.contains("host_address"))
    }
}
