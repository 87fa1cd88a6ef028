/*
 * Composables that draw the TV's normal screen in fixed colour themes. Each public layout takes
 * the same clock, date, mosque, prayer and announcement texts plus a media slot that defaults to
 * MediaSurfaceContent. It packs the texts into one TvScreenTexts and hands that, with one private
 * palette, to either TvHorizontalLayout or TvSidebarLayout. SidebarMediaLayout alone keeps state:
 * an index into its info lines that a coroutine moves forward every InfoLineMillis, shown through
 * AnimatedContent in the sidebar's info slot. The layouts share nothing at run time but the
 * immutable palettes.
 */
package com.zenbevex.masjiddisplay.designsystem.tv.theme

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.zenbevex.masjiddisplay.designsystem.MasjidDisplayColors
import com.zenbevex.masjiddisplay.designsystem.tv.MediaSurfaceContent
import com.zenbevex.masjiddisplay.designsystem.tv.PrayerBarItem
import com.zenbevex.masjiddisplay.designsystem.tv.TvHorizontalLayout
import com.zenbevex.masjiddisplay.designsystem.tv.TvPalette
import com.zenbevex.masjiddisplay.designsystem.tv.TvScreenTexts
import com.zenbevex.masjiddisplay.designsystem.tv.TvSidebarLayout
import com.zenbevex.masjiddisplay.designsystem.tv.TvText
import kotlinx.coroutines.delay

// The themed normal screens of the TV. They share the building blocks of designsystem.tv and
// differ by palette and arrangement.

private val SidebarModernPalette = TvPalette(Color(0xFF0F1720), Color(0xFF1E2A36), Color(0xFF7BD389))
/**
 * PrismPalette is the only palette used by two layouts, one horizontal and one sidebar. Each of
 * the other palettes here colours exactly one layout.
 */
private val PrismPalette = TvPalette(Color(0xFF14123A), Color(0xFF25215E), Color(0xFF4DD0E1))
private val RoyalObsidianPalette = TvPalette(Color(0xFF0B0B0F), Color(0xFF1D1D26), Color(0xFFD4AF37))
private val OttomanSagePalette = TvPalette(Color(0xFF23372C), Color(0xFF31503F), Color(0xFFE7D7A8))
private val AndalusianPalette = TvPalette(Color(0xFF5A2A1B), Color(0xFF7A3B26), Color(0xFFF2C77D))
private val EmeraldPalette = TvPalette(Color(0xFF063B2B), Color(0xFF0C5A41), Color(0xFFF5E6B3))

/** How long each info line of [SidebarMediaLayout] stays before the next. */
private const val InfoLineMillis = 5_000L

/** The text inside the sidebar theme's info popup. */
@Composable
internal fun SidebarMediaPopupInner(scale: Float, targetEventText: String) {
    // The padding grows with scale. For example, at scale 1.5 the text gets 24 dp of padding left
    // and right and 12 dp above and below.
    TvText(
        targetEventText, 16, scale, MasjidDisplayColors.textPrimary,
        modifier = Modifier.padding(horizontal = (16 * scale).dp, vertical = (8 * scale).dp),
    )
}

/** The modern sidebar: its info lines take turns in a popup under the prayers. */
@Composable
fun SidebarMediaLayout(
    timeText: String,
    seconds: String,
    mosqueName: String,
    mosqueLocation: String,
    dateText: String,
    hijriText: String,
    prayerItems: List<PrayerBarItem>,
    announcementText: String,
    infoLines: List<String>,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit = { MediaSurfaceContent(it) },
) {
    // Arguments are passed by position, so their order has to follow the TvScreenTexts
    // constructor.
    val texts = TvScreenTexts(
        timeText, seconds, mosqueName, mosqueLocation, dateText, hijriText, prayerItems, announcementText, infoLines,
    )
    // The index survives recomposition, and the effect below is its only writer. The info slot
    // reads it through getOrElse, so an index outside the list, as with an empty list, shows an
    // empty string.
    var line by remember { mutableIntStateOf(0) }
    // Keyed on the list, so a new list cancels the old loop and starts a fresh one. The loop then
    // waits a full InfoLineMillis before its first step.
    LaunchedEffect(infoLines) {
        // With zero or one line there is nothing to rotate, so the loop never runs and no delay is
        // scheduled.
        while (infoLines.size > 1) {
            delay(InfoLineMillis)
            // This wraps around the list. With three lines the index goes 0, 1, 2, 0, advancing
            // once every 5 seconds.
            line = (line + 1) % infoLines.size
        }
    }
    // The info slot receives the sidebar's scale. AnimatedContent animates from one string to the
    // next each time the index picks a new line.
    TvSidebarLayout(SidebarModernPalette, texts, modifier, info = { scale ->
        AnimatedContent(infoLines.getOrElse(line) { "" }, label = "SidebarInfoLine") {
            SidebarMediaPopupContent(scale, it)
        }
    }, content = content)
}

/** Prism colours, media above the prayer bar. */
@Composable
fun PrismHorizonLayout(
    timeText: String,
    seconds: String,
    mosqueName: String,
    mosqueLocation: String,
    dateText: String,
    hijriText: String,
    prayerItems: List<PrayerBarItem>,
    announcementText: String,
    infoLines: List<String>,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit = { MediaSurfaceContent(it) },
) {
    // The texts are bundled the same way as in SidebarMediaLayout. Here infoLines only travel
    // inside the bundle, and no rotation runs.
    val texts = TvScreenTexts(
        timeText, seconds, mosqueName, mosqueLocation, dateText, hijriText, prayerItems, announcementText, infoLines,
    )
    // TvHorizontalLayout takes the content slot by position, right after the modifier.
    TvHorizontalLayout(PrismPalette, texts, modifier, content)
}

/** Prism colours, the clock and prayers beside the media. */
@Composable
fun PrismSidebarLayout(
    timeText: String,
    seconds: String,
    mosqueName: String,
    mosqueLocation: String,
    dateText: String,
    hijriText: String,
    prayerItems: List<PrayerBarItem>,
    announcementText: String,
    infoLines: List<String>,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit = { MediaSurfaceContent(it) },
) {
    val texts = TvScreenTexts(
        timeText, seconds, mosqueName, mosqueLocation, dateText, hijriText, prayerItems, announcementText, infoLines,
    )
    // No info slot is given, so this sidebar has no rotating popup. Content is named because it is
    // not the next positional argument of TvSidebarLayout.
    TvSidebarLayout(PrismPalette, texts, modifier, content = content)
}

/** Black and gold, media above the prayer bar. */
@Composable
fun RoyalObsidianLayout(
    timeText: String,
    seconds: String,
    mosqueName: String,
    mosqueLocation: String,
    dateText: String,
    hijriText: String,
    prayerItems: List<PrayerBarItem>,
    announcementText: String,
    infoLines: List<String>,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit = { MediaSurfaceContent(it) },
) {
    val texts = TvScreenTexts(
        timeText, seconds, mosqueName, mosqueLocation, dateText, hijriText, prayerItems, announcementText, infoLines,
    )
    // This differs from PrismHorizonLayout only in its palette.
    TvHorizontalLayout(RoyalObsidianPalette, texts, modifier, content)
}

/** Sage green and cream, media above the prayer bar. */
@Composable
fun OttomanSageLayout(
    timeText: String,
    seconds: String,
    mosqueName: String,
    mosqueLocation: String,
    dateText: String,
    hijriText: String,
    prayerItems: List<PrayerBarItem>,
    announcementText: String,
    infoLines: List<String>,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit = { MediaSurfaceContent(it) },
) {
    val texts = TvScreenTexts(
        timeText, seconds, mosqueName, mosqueLocation, dateText, hijriText, prayerItems, announcementText, infoLines,
    )
    // This differs from the other horizontal layouts only in its palette.
    TvHorizontalLayout(OttomanSagePalette, texts, modifier, content)
}

/** Terracotta, the clock and prayers beside the media. */
@Composable
fun AndalusianSidebarLayout(
    timeText: String,
    seconds: String,
    mosqueName: String,
    mosqueLocation: String,
    dateText: String,
    hijriText: String,
    prayerItems: List<PrayerBarItem>,
    announcementText: String,
    infoLines: List<String>,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit = { MediaSurfaceContent(it) },
) {
    val texts = TvScreenTexts(
        timeText, seconds, mosqueName, mosqueLocation, dateText, hijriText, prayerItems, announcementText, infoLines,
    )
    // This is the same sidebar arrangement as PrismSidebarLayout, with the terracotta palette.
    TvSidebarLayout(AndalusianPalette, texts, modifier, content = content)
}

/** Emerald and pale gold, media above the prayer bar. */
@Composable
fun EmeraldPavilionLayout(
    timeText: String,
    seconds: String,
    mosqueName: String,
    mosqueLocation: String,
    dateText: String,
    hijriText: String,
    prayerItems: List<PrayerBarItem>,
    announcementText: String,
    infoLines: List<String>,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit = { MediaSurfaceContent(it) },
) {
    val texts = TvScreenTexts(
        timeText, seconds, mosqueName, mosqueLocation, dateText, hijriText, prayerItems, announcementText, infoLines,
    )
    // This differs from the other horizontal layouts only in its palette.
    TvHorizontalLayout(EmeraldPalette, texts, modifier, content)
}
