package com.zenbevex.masjiddisplay.protocol

/** Configuration sent to the TV; admin code shares its prayer names. */
object TvConfigUpdateRequest {
    /** The five obligatory prayers, in the names the TV shows. */
    val canonicalPrayerNames: Set<String> = setOf("SUBUH", "DZUHUR", "ASHAR", "MAGHRIB", "ISYA")
}
