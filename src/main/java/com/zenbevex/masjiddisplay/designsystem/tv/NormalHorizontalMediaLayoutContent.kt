package com.zenbevex.masjiddisplay.designsystem.tv

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

// Empty placeholder that fills the media area; the scale is ignored.
@Composable
internal fun BoxScope.NormalHorizontalMediaLayoutContent(
    contentScale: ContentScale,
) {
    // Having no background, this box draws nothing, so whatever the parent paints behind it shows
    // through the whole media area.
    Box(
        modifier = Modifier
            .fillMaxSize(),
    )
}
