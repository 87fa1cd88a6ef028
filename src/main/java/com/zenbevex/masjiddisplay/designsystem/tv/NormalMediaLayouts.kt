/*
 * Entry points for the TV's normal daily screen in the classic palette. Each packs its arguments
 * into TvScreenTexts and passes them to the shared horizontal or sidebar layout. Neither shows
 * seconds or info lines, and the sidebar variant also drops the mosque location. The media slot
 * has a default content composable, and callers can replace it with their own, drawn in a BoxScope
 * with a ContentScale.
 */
package com.zenbevex.masjiddisplay.designsystem.tv

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

/** The classic normal screen: media above the prayer bar. */
@Composable
fun NormalHorizontalMediaLayout(
    clockText: String,
    mosqueName: String,
    mosqueLocation: String,
    dateText: String,
    hijriText: String,
    prayerItems: List<PrayerBarItem>,
    announcementText: String,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit = { NormalHorizontalMediaLayoutContent(it) },
) {
    // Seconds is null and the info lines are empty, so the clock block and header show only the
    // clock, mosque and dates.
    val texts = TvScreenTexts(
        clockText, null, mosqueName, mosqueLocation, dateText, hijriText, prayerItems, announcementText, emptyList(),
    )
    TvHorizontalLayout(ClassicPalette, texts, modifier, content)
}

/** The classic normal screen with the clock and prayers in a column beside the media. */
@Composable
fun NormalSidebarMediaLayout(
    clockText: String,
    mosqueName: String,
    dateText: String,
    hijriText: String,
    prayerItems: List<PrayerBarItem>,
    announcementText: String,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ContentScale) -> Unit = { NormalSidebarMediaLayoutContent(it) },
) {
    // A null location makes MosqueBlock skip that line, and the sidebar layout's default info
    // draws nothing for the empty list.
    val texts = TvScreenTexts(
        clockText, null, mosqueName, null, dateText, hijriText, prayerItems, announcementText, emptyList(),
    )
    TvSidebarLayout(ClassicPalette, texts, modifier, content = content)
}
