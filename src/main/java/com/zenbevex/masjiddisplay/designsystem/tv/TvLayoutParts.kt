package com.zenbevex.masjiddisplay.designsystem.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenbevex.masjiddisplay.designsystem.MasjidDisplayColors

// Building blocks shared by every TV layout. Sizes are given for a TV 1280 dp wide and multiplied
// by `scale`, the width a layout gets over that, so the admin's small preview card shows the same
// screen as the TV.

/** The colours that tell the themes apart; text keeps the colours of [MasjidDisplayColors]. */
internal data class TvPalette(val background: Color, val panel: Color, val accent: Color)

internal val ClassicPalette =
    TvPalette(MasjidDisplayColors.background, MasjidDisplayColors.surface, MasjidDisplayColors.accent)

/** What a normal-state layout shows; `seconds` is null for layouts that show none. */
internal class TvScreenTexts(
    val clock: String,
    val seconds: String?,
    val mosqueName: String,
    val mosqueLocation: String?,
    val date: String,
    val hijri: String,
    val prayers: List<PrayerBarItem>,
    val announcement: String,
    val infoLines: List<String>,
)

private val TvDesignWidth = 1280.dp

/** Fills the screen with [background] and hands its content the scale of the width it got. */
@Composable
internal fun TvScreenFrame(
    background: Color,
    modifier: Modifier,
    content: @Composable ColumnScope.(scale: Float) -> Unit,
) {
    BoxWithConstraints(modifier.fillMaxSize().background(background)) {
        val scale = maxWidth / TvDesignWidth
        Column(Modifier.fillMaxSize()) { content(scale) }
    }
}

@Composable
internal fun TvText(
    text: String,
    size: Int,
    scale: Float,
    color: Color = MasjidDisplayColors.textPrimary,
    bold: Boolean = false,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = (size * scale).sp,
        lineHeight = (size * scale * 1.2f).sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun ClockBlock(texts: TvScreenTexts, palette: TvPalette, scale: Float) {
    Row(verticalAlignment = Alignment.Bottom) {
        TvText(texts.clock, 72, scale, bold = true)
        texts.seconds?.let { TvText(it, 28, scale, palette.accent, modifier = Modifier.padding(bottom = (12 * scale).dp)) }
    }
}

@Composable
private fun MosqueBlock(texts: TvScreenTexts, palette: TvPalette, scale: Float, alignment: Alignment.Horizontal) {
    Column(horizontalAlignment = alignment) {
        TvText(texts.mosqueName, 30, scale, palette.accent, bold = true)
        texts.mosqueLocation?.let { TvText(it, 18, scale, MasjidDisplayColors.textSecondary) }
        TvText(texts.date, 18, scale)
        TvText(texts.hijri, 18, scale, MasjidDisplayColors.textSecondary)
    }
}

@Composable
private fun InfoLines(lines: List<String>, scale: Float) {
    lines.forEach { TvText(it, 16, scale, MasjidDisplayColors.textSecondary) }
}

/** One prayer: the next one is drawn in the accent colour with its countdown. */
@Composable
private fun PrayerCell(item: PrayerBarItem, palette: TvPalette, scale: Float, modifier: Modifier, stacked: Boolean) {
    val text = if (item.isNext) palette.background else MasjidDisplayColors.textPrimary
    val cell = modifier
        .background(if (item.isNext) palette.accent else palette.panel)
        .padding(vertical = (6 * scale).dp, horizontal = (12 * scale).dp)
    val parts: @Composable () -> Unit = {
        TvText(item.name, 16, scale, text, bold = true)
        TvText(item.time, if (stacked) 28 else 20, scale, text, bold = true)
        item.countdown?.let { TvText(it, 14, scale, text) }
    }
    if (stacked) {
        Column(cell, horizontalAlignment = Alignment.CenterHorizontally) { parts() }
    } else {
        Row(cell, Arrangement.SpaceBetween, Alignment.CenterVertically) { parts() }
    }
}

/** The information bar at TV size, scaled as a whole to the layout's width. */
@Composable
private fun AnnouncementBar(text: String, scale: Float) {
    val density = LocalDensity.current
    CompositionLocalProvider(LocalDensity provides Density(density.density * scale, density.fontScale)) {
        InformationBar(message = text)
    }
}

/** Header with the clock, media in the middle, the prayer bar and the information bar below. */
@Composable
internal fun TvHorizontalLayout(
    palette: TvPalette,
    texts: TvScreenTexts,
    modifier: Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit,
) {
    TvScreenFrame(palette.background, modifier) { scale ->
        Row(
            Modifier.fillMaxWidth().padding(horizontal = (24 * scale).dp, vertical = (8 * scale).dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) { MosqueBlock(texts, palette, scale, Alignment.Start) }
            Column(horizontalAlignment = Alignment.End) {
                ClockBlock(texts, palette, scale)
                InfoLines(texts.infoLines, scale)
            }
        }
        MediaSurface(Modifier.weight(1f).fillMaxWidth(), content = content)
        Row(Modifier.fillMaxWidth().background(palette.panel), Arrangement.spacedBy((2 * scale).dp)) {
            texts.prayers.forEach { PrayerCell(it, palette, scale, Modifier.weight(1f), stacked = true) }
        }
        AnnouncementBar(texts.announcement, scale)
    }
}

/**
 * A column with the clock, mosque and prayers beside the media, the information bar below; [info]
 * draws the info lines under the prayers.
 */
@Composable
internal fun TvSidebarLayout(
    palette: TvPalette,
    texts: TvScreenTexts,
    modifier: Modifier,
    info: @Composable (scale: Float) -> Unit = { InfoLines(texts.infoLines, it) },
    content: @Composable BoxScope.(ContentScale) -> Unit,
) {
    TvScreenFrame(palette.background, modifier) { scale ->
        Row(Modifier.weight(1f).fillMaxWidth()) {
            Column(
                Modifier.fillMaxHeight().width((380 * scale).dp).background(palette.panel)
                    .padding((16 * scale).dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy((6 * scale).dp),
            ) {
                ClockBlock(texts, palette, scale)
                MosqueBlock(texts, palette, scale, Alignment.CenterHorizontally)
                texts.prayers.forEach { PrayerCell(it, palette, scale, Modifier.fillMaxWidth(), stacked = false) }
                info(scale)
            }
            MediaSurface(Modifier.weight(1f), content = content)
        }
        AnnouncementBar(texts.announcement, scale)
    }
}

/** A full screen for one moment of a prayer: caption, prayer, a large value and a note. */
@Composable
internal fun TvStateScreen(
    caption: String,
    headline: String?,
    value: String?,
    note: String?,
    modifier: Modifier,
) {
    TvScreenFrame(MasjidDisplayColors.background, modifier) { scale ->
        Column(
            Modifier.fillMaxSize().padding((48 * scale).dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy((12 * scale).dp, Alignment.CenterVertically),
        ) {
            TvText(caption, 32, scale, MasjidDisplayColors.accent, bold = true)
            headline?.let { TvText(it, 80, scale, bold = true) }
            value?.let { TvText(it, 120, scale, MasjidDisplayColors.accent, bold = true) }
            note?.let { TvText(it, 32, scale, MasjidDisplayColors.textSecondary) }
        }
    }
}
