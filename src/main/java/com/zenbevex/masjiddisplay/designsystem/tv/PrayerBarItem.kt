package com.zenbevex.masjiddisplay.designsystem.tv

/** One prayer on the TV's prayer bar; the next prayer is marked and may carry its countdown. */
data class PrayerBarItem(
    val name: String,
    val time: String,
    val isNext: Boolean,
    val countdown: String? = null,
)
