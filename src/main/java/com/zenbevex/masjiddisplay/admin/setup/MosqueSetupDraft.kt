package com.zenbevex.masjiddisplay.admin.setup

/** Nama dan lokasi masjid yang sedang diisi admin. */
data class MosqueSetupDraft(
    val name: String = "",
    val locationLabel: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val timezoneId: String = "",
    val prayerMethod: MosquePrayerMethod = MosquePrayerMethod.KEMENAG_INDONESIA
)
