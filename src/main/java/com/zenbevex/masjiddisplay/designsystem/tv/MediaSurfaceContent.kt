package com.zenbevex.masjiddisplay.designsystem.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale

// Placeholder that fills the media area with a plain grey background; the scale is ignored.
@Composable
internal fun BoxScope.MediaSurfaceContent(
    contentScale: ContentScale,
) {
    // The grey is a fixed literal rather than a MasjidDisplayColors entry, so theme colour changes
    // never reach this area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFD9DDD8)),
    )
}
