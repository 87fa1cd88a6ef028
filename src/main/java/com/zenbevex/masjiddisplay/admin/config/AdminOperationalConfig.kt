package com.zenbevex.masjiddisplay.admin.config

import com.zenbevex.masjiddisplay.admin.setup.MosqueSetupDraft
import com.zenbevex.masjiddisplay.designsystem.theme.TvTheme
import com.zenbevex.masjiddisplay.protocol.TvConfigUpdateRequest

/**
 * Taken from the protocol type so admin code and requests share one set of prayer names.
 */
private val prayers: Set<String> = TvConfigUpdateRequest.canonicalPrayerNames

/**
 * What the admin is setting up for the TV, kept in memory by the app; [normalLayoutMode] holds a
 * [TvTheme.id].
 */
data class AdminOperationalDraft(
    val mosque: MosqueSetupDraft = MosqueSetupDraft(),
    val announcement: String = "",
    val normalLayoutMode: String = TvTheme.entries.first().id,
)
