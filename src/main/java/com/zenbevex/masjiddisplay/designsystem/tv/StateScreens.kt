/*
 * Each screen fixes a caption and maps its arguments onto the headline, large value and note of
 * TvStateScreen. A slot passed as null is simply not drawn, so the screens differ only in which
 * slots they fill.
 */
package com.zenbevex.masjiddisplay.designsystem.tv

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// The TV's screens around a prayer, each a full screen of its own texts.

@Composable
fun ApproachingScreen(prayerName: String, countdown: String, adhanTime: String, modifier: Modifier = Modifier) =
    TvStateScreen("MENJELANG ADZAN", prayerName, countdown, "Adzan pukul $adhanTime", modifier)

/**
 * The adhan time itself is the large value, and there is no note.
 */
@Composable
fun AdhanScreen(prayerName: String, adhanTime: String, modifier: Modifier = Modifier) =
    TvStateScreen("WAKTU ADZAN", prayerName, adhanTime, null, modifier)

@Composable
fun IqamahScreen(prayerName: String, countdown: String, modifier: Modifier = Modifier) =
    TvStateScreen("MENUJU IQAMAH", prayerName, countdown, null, modifier)

/**
 * No large value; the quote is drawn as the note under the prayer name.
 */
@Composable
fun PrayerScreen(prayerName: String, quote: String, modifier: Modifier = Modifier) =
    TvStateScreen("SHOLAT BERJAMAAH", prayerName, null, quote, modifier)

/**
 * Caption and quote only, with no prayer name or value.
 */
@Composable
fun FridayScreen(quote: String, modifier: Modifier = Modifier) =
    TvStateScreen("SHOLAT JUMAT", null, null, quote, modifier)

/**
 * The given title takes the caption slot, and the content becomes the note.
 */
@Composable
fun NoticeScreen(title: String, content: String, modifier: Modifier = Modifier) =
    TvStateScreen(title, null, null, content, modifier)
