package com.zenbevex.masjiddisplay.admin.setup

/** Hasil pengambilan lokasi GPS */
data class GpsLocationResult(
    val latitude: Double,
    val longitude: Double,
    val timezoneId: String
)
