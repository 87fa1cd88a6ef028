package com.zenbevex.masjiddisplay.designsystem.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.zenbevex.masjiddisplay.designsystem.MasjidDisplayColors

// Placeholder that fills the media area with the muted surface colour; the scale is ignored.
@Composable
internal fun BoxScope.NormalSidebarMediaLayoutContent(
    contentScale: ContentScale,
) {
    // This shade comes from MasjidDisplayColors, so changing surfaceMuted there also recolours
    // this area, unlike the fixed grey in MediaSurfaceContent.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MasjidDisplayColors.surfaceMuted),
    )
}
