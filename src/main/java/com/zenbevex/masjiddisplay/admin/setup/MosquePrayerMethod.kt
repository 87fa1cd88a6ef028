package com.zenbevex.masjiddisplay.admin.setup

/** Metode perhitungan jadwal sholat */
enum class MosquePrayerMethod(val displayName: String) {
    /**
     * The sole constant, so every MosquePrayerMethod value is this one.
     */
    KEMENAG_INDONESIA(displayName = "Kemenag Indonesia")
}
