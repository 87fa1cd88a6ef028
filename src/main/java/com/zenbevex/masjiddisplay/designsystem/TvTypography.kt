package com.zenbevex.masjiddisplay.designsystem

import androidx.compose.ui.unit.sp

/** Text sizes on a TV 1280 dp wide. */
object TvTypography {
    val informationBar = 24.sp
}
