package com.zenbevex.masjiddisplay.designsystem.tv

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text

import com.zenbevex.masjiddisplay.designsystem.MasjidDisplayColors
import com.zenbevex.masjiddisplay.designsystem.TvDimensions
import com.zenbevex.masjiddisplay.designsystem.TvTypography

/**
 * Running information ticker.
 *
 * Scrolls the message horizontally from right to left at 60 dp per second
 * when it is wider than the bar. Uses
 * [com.zenbevex.masjiddisplay.designsystem.TvDimensions.InformationBarHeight]
 * of vertical space.
 *
 * @param message Text to scroll.
 */
@Composable
fun InformationBar(
    message: String,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current

    // Widths are only known after the first layout pass; scrolling is guarded
    // by `needsScroll`, so the formula only runs once both widths are positive.
    var containerWidth by remember { mutableIntStateOf(0) }
    // Both widths start at 0, so the first frame never scrolls and the text is laid out statically
    // until it has been measured.
    var textWidth by remember { mutableIntStateOf(0) }

    // Single-line: text width grows to its full content width, so it overflows when wider than container.
    val needsScroll = textWidth > containerWidth && containerWidth > 0

    // Text enters from the right edge and travels until it has fully left on
    // the left side. Total travel = textWidth + containerWidth.
    val totalDistance = if (needsScroll) textWidth + containerWidth else 0

    // Duration is distance over 60 dp/s, floored at 8 s. For example, at density 2, 60 dp is 120
    // px/s, so a 1200 px bar with 2400 px of text gives 3600 px and 30,000 ms. A 600 px travel
    // gives 5,000 ms, raised to 8,000.
    val durationMs = if (needsScroll) {
        val speedPxPerSec = with(density) { 60.dp.toPx() }
        ((totalDistance / speedPxPerSec) * 1_000).toInt().coerceAtLeast(8_000)
    } else {
        // This value only paces a transition whose progress is ignored when the text fits.
        8_000
    }

    val infiniteTransition = rememberInfiniteTransition(label = "TickerScroll")
    val tickerProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMs, easing = LinearEasing),
        ),
        label = "TickerOffset",
    )

    // progress 0→1 maps start → end: start = text just past the right edge (x=containerWidth), end = text at x=-textWidth.
    val startOffset = containerWidth.toFloat()
    // Ending at -textWidth keeps the text fully off-screen at both ends, so the jump back to the
    // start on each repeat is not visible.
    val endOffset = -textWidth.toFloat()
    // Linear interpolation: with a 1200 px bar and 2400 px of text, progress 0.5 gives 1200 +
    // (-3600 × 0.5) = -600 px.
    val textOffsetPx = if (needsScroll) (startOffset + (endOffset - startOffset) * tickerProgress).toInt() else 0

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(TvDimensions.InformationBarHeight)
            .background(MasjidDisplayColors.surface)
            .padding(
                vertical = 4.dp,
            )
            .onSizeChanged { containerWidth = it.width }
            .clipToBounds(),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = message,
            modifier = Modifier
                // Measured without the bar's width limit, so a longer message keeps its full width.
                .wrapContentWidth(Alignment.Start, unbounded = true)
                .then(
                    if (needsScroll) {
                        Modifier.offset {
                            IntOffset(
                                x = textOffsetPx,
                                y = 0,
                            )
                        }
                    } else {
                        // Horizontal padding applies only to static text, so scrolling text starts
                        // exactly at the container's right edge.
                        Modifier.padding(horizontal = TvDimensions.InformationBarHorizontalPadding)
                    },
                )
                // Inside the padding, so the width compared with the bar's is the text's own in
                // both modes.
                .onSizeChanged { textWidth = it.width },
            color = MasjidDisplayColors.textPrimary,
            fontSize = TvTypography.informationBar,
            // Single line without wrapping, so the text keeps its full natural
            // width and `needsScroll` can detect overflow. The container clips it.
            softWrap = false,
            maxLines = 1,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Preview(
    name = "InformationBar — Scroll",
    widthDp = 600,
    heightDp = 60,
    showBackground = true,
    backgroundColor = 0xFF091215,
)
@Composable
private fun InformationBarScrollPreview() {
    InformationBar(
        message = "Kajian Ahad pagi dimulai pukul 07:00 WIB " +
            "— Jamaah dipersilakan hadir bersama keluarga " +
            "— Tema: Akhlak dalam Kehidupan Sehari-hari " +
            "bersama Ustadz Ahmad Fulan " +
            "— Tempat: Aula Utama",
    )
}

@Preview(
    name = "InformationBar — Short",
    widthDp = 600,
    heightDp = 60,
    showBackground = true,
    backgroundColor = 0xFF091215,
)
@Composable
private fun InformationBarShortPreview() {
    InformationBar(
        message = "Kajian Ahad pagi pukul 07:00 WIB",
    )
}
