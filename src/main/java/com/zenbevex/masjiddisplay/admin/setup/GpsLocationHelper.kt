package com.zenbevex.masjiddisplay.admin.setup

import android.content.Context
import android.location.Location
import android.location.LocationManager
import java.util.TimeZone

/**
 * Helper untuk mendapatkan lokasi GPS terakhir device.
 * Menggunakan Android LocationManager sehingga tidak memerlukan Google Play Services.
 */
object GpsLocationHelper {

    /**
     * Ambil lokasi terakhir yang diketahui dari provider GPS, Network atau Passive.
     * Mengembalikan null jika belum ada data lokasi atau izin tidak diberikan.
     */
    fun getLastKnownLocation(context: Context): GpsLocationResult? {
        // as? yields null instead of throwing when the service is missing or of another type, so
        // the caller just gets null.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null

        // Periksa GPS, Network dan Passive; ambil lokasi dengan akurasi terbaik
        val providers = listOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
        )

        var bestLocation: Location? = null

        for (provider in providers) {
            // Disabled providers are skipped without being queried.
            if (!locationManager.isProviderEnabled(provider)) continue
            // Any exception, such as a SecurityException when location permission is not granted,
            // becomes null and that provider is skipped.
            @Suppress("MissingPermission")
            val loc = try {
                locationManager.getLastKnownLocation(provider)
            } catch (_: Throwable) {
                null
            }
            // A lower accuracy value is a smaller error radius in metres. On a tie the earlier
            // provider wins, in the order GPS, Network, Passive.
            if (loc != null && (bestLocation == null || loc.accuracy < bestLocation.accuracy)) {
                bestLocation = loc
            }
        }

        // Reached when no enabled provider returned a fix.
        if (bestLocation == null) return null

        // Timezone diambil dari TimeZone default device
        val timezoneId = TimeZone.getDefault().id.ifBlank { "Asia/Jakarta" }

        return GpsLocationResult(
            latitude = bestLocation.latitude,
            longitude = bestLocation.longitude,
            timezoneId = timezoneId
        )
    }
}
