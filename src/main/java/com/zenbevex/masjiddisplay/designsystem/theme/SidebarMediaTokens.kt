package com.zenbevex.masjiddisplay.designsystem.theme

import androidx.compose.ui.graphics.Color

/** Colours of the sidebar-media theme's info popup. */
object SidebarMediaTokens {
    val popupSurface = Color(0xFF1E2A36)
}
