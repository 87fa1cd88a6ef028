/*
 * Defines the admin navigation tabs, each pairing a display label with a Material icon vector; tab
 * order follows declaration order.
 */
package com.zenbevex.masjiddisplay.admin.config

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tv
import androidx.compose.ui.graphics.vector.ImageVector

// ── Navigation tabs ───────────────────────────────────────────────────────────

enum class AdminNavTab(val label: String, val icon: ImageVector) {
    HOME("Beranda", Icons.Default.Home),
    PRAYER("Jadwal", Icons.Default.AccessTime),
    /**
     * CONTENT, MEDIA and SETTINGS have no same-named AdminConfigScreen entry, so tabs do not map
     * one-to-one onto screens.
     */
    CONTENT("Konten", Icons.Default.Campaign),
    MEDIA("Media", Icons.Default.PhotoLibrary),
    APPEARANCE("Tampilan", Icons.Default.Tv),
    SETTINGS("Pengaturan", Icons.Default.Settings),
}
