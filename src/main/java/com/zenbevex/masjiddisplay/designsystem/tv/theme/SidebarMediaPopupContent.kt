/*
 * Draws the sidebar media popup as a surface with rounded top corners and a shadow, both sized by
 * scale, around the inner popup content that shows the event text.
 */
package com.zenbevex.masjiddisplay.designsystem.tv.theme

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.zenbevex.masjiddisplay.designsystem.theme.SidebarMediaTokens

/**
 * The receiver means this can only be called inside an AnimatedContent block.
 */
@Composable
internal fun AnimatedContentScope.SidebarMediaPopupContent(
    scale: Float,
    targetEventText: String
) {
    // At scale 1.5 the top corners are 27 dp and elevation is 18 dp.
    Surface(
        shape = RoundedCornerShape(
            topStart = 18f.dp * scale,
            topEnd = 18f.dp * scale,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        color = SidebarMediaTokens.popupSurface,
        shadowElevation = (12 * scale).dp
    ) {
        SidebarMediaPopupInner(
            scale = scale,
            targetEventText = targetEventText
        )
    }
}
