/*
 * Drives the mosque setup form of MainActivity under Robolectric: choosing a preset city, the GPS
 * button, and the location helper behind it. The compose rule launches the activity before each
 * test, so permissions and location fixes are set afterwards through the shadow LocationManager.
 * restoreTimeZone resets the default time zone that a test changes. Form fields are found by being
 * editable and showing a given label.
 */
package com.zenbevex.masjiddisplay.admin.setup

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.zenbevex.masjiddisplay.admin.MainActivity
import com.zenbevex.masjiddisplay.admin.appContext
import com.zenbevex.masjiddisplay.admin.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLocationManager
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MosqueSetupTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The getter is fetched again on each use. The shadow sits over the app's own LocationManager,
     * so fixes set here are what the helper reads.
     */
    private val locations: ShadowLocationManager
        get() = shadowOf(appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /**
     * Accuracy is the fix's radius in metres, so a smaller number means a more accurate fix.
     */
    private fun fix(provider: String, latitude: Double, longitude: Double, accuracy: Float) =
        Location(provider).apply {
            this.latitude = latitude
            this.longitude = longitude
            this.accuracy = accuracy
        }

    /**
     * Null resets the JVM default zone to the one it had at start.
     */
    @After
    fun restoreTimeZone() = TimeZone.setDefault(null)

    /**
     * Holds when the node carries the Error semantics property, as a text field in error state
     * does.
     */
    private val hasError = SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)

    private fun cityField() = compose.onNode(hasSetTextAction() and hasText("City / area"))

    @Test
    fun pickingAPresetCityFillsThePlaceAndThePreviewShowsIt() {
        compose.onNodeWithText("Jadwal").performClick()
        compose.onNode(hasSetTextAction() and hasText("Nama masjid")).performTextInput("Masjid Al Ikhlas")
        cityField().performClick()
        // Picking the preset fills the coordinates and the time zone, and the city field shows no
        // error.
        compose.onNodeWithText("Kota Bandung, Jawa Barat").performClick()
        compose.onNodeWithText("Koordinat: -6.9175, 107.6191").assertExists()
        compose.onNodeWithText("Zona waktu: Asia/Jakarta").assertExists()
        cityField().assert(hasError.not())

        // The Tampilan tab shows the name and city entered on the Jadwal tab.
        compose.onNodeWithText("Tampilan").performClick()
        compose.onNodeWithText("Masjid Al Ikhlas").assertExists()
        compose.onNodeWithText("Kota Bandung, Jawa Barat").assertExists()

        compose.onNodeWithText("Jadwal").performClick()
        // An emptied city field is marked as an error.
        cityField().performTextClearance()
        cityField().assert(hasError)
    }

    @Test
    fun gpsButtonFillsTheMostAccurateFixOrSaysThereIsNone() {
        shadowOf(appContext as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        compose.onNodeWithText("Jadwal").performClick()
        compose.onNodeWithText("Gunakan Lokasi GPS").performClick()
        // With no last known fix from any provider, the button reports that no location is
        // available.
        compose.waitForText("Lokasi GPS belum tersedia", substring = true)

        // The default zone changes before the second press, and the screen is then expected to
        // show Asia/Makassar.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Makassar"))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // GPS reports 40 m and network 10 m. The network fix wins as the more accurate one, so
        // -8.6, 116.2 is expected.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, -8.5, 116.1, 40f))
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, -8.6, 116.2, 10f))
        compose.onNodeWithText("Gunakan Lokasi GPS").performClick()
        compose.onNodeWithText("Koordinat: -8.6, 116.2").assertExists()
        compose.onNodeWithText("Zona waktu: Asia/Makassar").assertExists()
        compose.onNodeWithText("-8.6, 116.2").assertExists()
    }

    @Test
    fun helperSkipsDisabledProvidersKeepsGpsOnTiesAndGivesNullWithoutAFix() {
        shadowOf(appContext as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = LocationManager.GPS_PROVIDER
        val network = LocationManager.NETWORK_PROVIDER
        // With all three providers disabled there is no fix, so the helper gives null.
        listOf(gps, network, LocationManager.PASSIVE_PROVIDER).forEach { locations.setProviderEnabled(it, false) }
        assertNull(GpsLocationHelper.getLastKnownLocation(appContext))

        // The network fix (5 m) is set while network stays disabled. The 50 m GPS fix is therefore
        // taken even though it is less accurate: latitude 2.0.
        locations.setLastKnownLocation(network, fix(network, 1.0, 101.0, 5f))
        locations.setProviderEnabled(gps, true)
        locations.setLastKnownLocation(gps, fix(gps, 2.0, 102.0, 50f))
        assertEquals(2.0, GpsLocationHelper.getLastKnownLocation(appContext)!!.latitude, 0.0)

        // Both providers are now enabled at 50 m each; on a tie GPS is kept, so latitude stays
        // 2.0.
        locations.setProviderEnabled(network, true)
        locations.setLastKnownLocation(network, fix(network, 1.0, 101.0, 50f))
        assertEquals(2.0, GpsLocationHelper.getLastKnownLocation(appContext)!!.latitude, 0.0)
    }
}
