package com.zenbevex.masjiddisplay.designsystem

import androidx.compose.ui.graphics.Color

/** Colours of the TV display's classic theme; the information bar keeps them in every theme. */
object MasjidDisplayColors {
    val background = Color(0xFF091215)
    val surface = Color(0xFF10252A)
    val surfaceMuted = Color(0xFF1C3A40)
    val accent = Color(0xFFE0B04A)
    val textPrimary = Color(0xFFF3F6F4)
    val textSecondary = Color(0xFFB7C4C0)
}
