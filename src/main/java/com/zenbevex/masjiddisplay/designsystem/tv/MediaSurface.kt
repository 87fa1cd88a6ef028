package com.zenbevex.masjiddisplay.designsystem.tv

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview

/**
 * Generic media surface composable.
 *
 * Fills available space (`modifier.fillMaxSize()`) and centers its content. Pass a
 * lambda that renders the actual content and react to the [ContentScale] if needed.
 *
 * Example with Coil:
 * ```kt
 * MediaSurface {
 *     AsyncImage(
 *         model = uri,
 *         contentDescription = null,
 *         contentScale = it,
 *         modifier = Modifier.fillMaxSize(),
 *     )
 * }
 * ```
 */
@Composable
fun MediaSurface(
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    content: @Composable BoxScope.(ContentScale) -> Unit,
) {
    // fillMaxSize comes after the caller's modifier, so size limits the caller sets still bound
    // the surface.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The Box never applies the scale itself. Content must pass it to its own image or video,
        // or it has no effect.
        content(scale)
    }
}

@Preview(
    name = "MediaSurface — empty",
    showBackground = true,
    backgroundColor = 0xFF091215,
    widthDp = 1280,
    heightDp = 720,
)
@Composable
private fun MediaSurfacePreview() {
    MediaSurface {
        // Empty consumer slot.
    }
}
