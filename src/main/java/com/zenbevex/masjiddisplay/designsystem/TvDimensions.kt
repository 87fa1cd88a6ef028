package com.zenbevex.masjiddisplay.designsystem

import androidx.compose.ui.unit.dp

/** Sizes on a TV 1280 dp wide; the layouts scale them to the width they get. */
object TvDimensions {
    val InformationBarHeight = 56.dp
    val InformationBarHorizontalPadding = 24.dp
}
