package com.zenbevex.masjiddisplay.admin.setup

/**
 * Representasi preset kota untuk perhitungan jadwal sholat.
 *
 * @property cityName   Nama kota, misal "Kota Bandung".
 * @property province   Nama provinsi, misal "Jawa Barat".
 * @property latitude   Latitude koordinat kota.
 * @property longitude  Longitude koordinat kota.
 * @property timezoneId IANA Timezone ID, misal "Asia/Jakarta", "Asia/Makassar", "Asia/Jayapura".
 */
data class CityPreset(
    val cityName: String,
    val province: String,
    val latitude: Double,
    val longitude: Double,
    val timezoneId: String
) {
    /** Label yang ditampilkan di UI, misal "Kota Bandung, Jawa Barat" */
    val displayLabel: String
        get() = "$cityName, $province"
}
