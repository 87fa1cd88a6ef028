/*
 * Renders an admin-side preview of the TV display inside a 16:9 card. The operational draft
 * supplies only the mosque name, location, announcement and starting theme, and fixed sample times
 * and dates fill in everything else. Two pieces of local Compose state drive it: the selected
 * display state, chosen from one chip row, and the preview theme id, chosen from a second chip row
 * that appears only for the NORMAL state. A when over the state, plus a nested when over the theme
 * for NORMAL, picks the one TV composable drawn inside the card. A details card below repeats the
 * selected state's label and description, onBack is the only callback out, and nothing chosen here
 * is written back to the draft.
 */
package com.zenbevex.masjiddisplay.admin.config

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenbevex.masjiddisplay.designsystem.theme.TvTheme
import com.zenbevex.masjiddisplay.designsystem.tv.ApproachingScreen
import com.zenbevex.masjiddisplay.designsystem.tv.AdhanScreen
import com.zenbevex.masjiddisplay.designsystem.tv.FridayScreen
import com.zenbevex.masjiddisplay.designsystem.tv.IqamahScreen
import com.zenbevex.masjiddisplay.designsystem.tv.NoticeScreen
import com.zenbevex.masjiddisplay.designsystem.tv.PrayerScreen
import com.zenbevex.masjiddisplay.designsystem.tv.NormalHorizontalMediaLayout
import com.zenbevex.masjiddisplay.designsystem.tv.NormalSidebarMediaLayout
import com.zenbevex.masjiddisplay.designsystem.tv.PrayerBarItem
import com.zenbevex.masjiddisplay.designsystem.tv.theme.AndalusianSidebarLayout
import com.zenbevex.masjiddisplay.designsystem.tv.theme.EmeraldPavilionLayout
import com.zenbevex.masjiddisplay.designsystem.tv.theme.OttomanSageLayout
import com.zenbevex.masjiddisplay.designsystem.tv.theme.PrismHorizonLayout
import com.zenbevex.masjiddisplay.designsystem.tv.theme.PrismSidebarLayout
import com.zenbevex.masjiddisplay.designsystem.tv.theme.RoyalObsidianLayout
import com.zenbevex.masjiddisplay.designsystem.tv.theme.SidebarMediaLayout

// ─────────────────────────────────────────────────
// Display Preview Screen: Show live preview of TV display modes
// ─────────────────────────────────────────────────

@Composable
fun AdminDisplayPreviewScreen(
    draft: AdminOperationalDraft,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Starts on NORMAL so the theme selector and the mosque's own data show first; the value
    // survives recomposition but is lost once this screen leaves composition.
    var selectedState by remember { mutableStateOf(PreviewDisplayState.NORMAL) }
    // Holds a theme id rather than a TvTheme, because it is seeded from draft.normalLayoutMode and
    // then compared through TvTheme.fromId. remember has no key, so the draft value is read only
    // on first composition; a later change to draft.normalLayoutMode does not reset it, and
    // tapping a theme chip changes only this preview.
    var previewLayoutMode by remember { mutableStateOf(draft.normalLayoutMode) }

    // Mock data for simulation
    val mockPrayers = listOf(
        PrayerBarItem("SUBUH", "04:45", false),
        PrayerBarItem("SYURUQ", "05:58", false),
        PrayerBarItem("DZUHUR", "12:05", true, "dalam 01:20"),
        PrayerBarItem("ASHAR", "15:20", false),
        PrayerBarItem("MAGHRIB", "18:10", false),
        PrayerBarItem("ISYA", "19:22", false)
    )

    // padding sits before verticalScroll in the chain, so the 16dp margin stays fixed around the
    // scrolling content instead of moving with it. The scroll also hands children an unbounded
    // height, which is why the preview card below gets its height from aspectRatio rather than
    // from a fill modifier.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF6F7F5))
            .padding(16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Leaving through onBack discards both the state and theme selections, since they live
            // only in this composable's remembered state.
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Kembali",
                    tint = Color(0xFF17201B)
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Column {
                Text(
                    text = "Live Preview Tampilan TV",
                    color = Color(0xFF17201B),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Simulasi visual pada rasio 16:9 TV Masjid",
                    color = Color(0xFF68736D),
                    fontSize = 12.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // State Selector Tab Bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One chip per PreviewDisplayState entry, in declaration order; a tap replaces
            // selectedState, so exactly one chip shows as selected. The row scrolls horizontally
            // so every chip stays reachable when their total width is wider than the screen.
            PreviewDisplayState.entries.forEach { state ->
                FilterChip(
                    selected = selectedState == state,
                    onClick = { selectedState = state },
                    label = { Text(state.label) },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = Color(0xFF176B45),
                        selectedLabelColor = Color.White
                    )
                )
            }
        }

        // Layout Selector (ONLY IF STATE IS NORMAL)
        if (selectedState == PreviewDisplayState.NORMAL) {
            // This whole block, including the theme row's own scroll state, leaves composition
            // when another state is picked. Returning to NORMAL therefore shows the row scrolled
            // back to the start, while previewLayoutMode still holds the last chosen theme.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "PILIHAN TEMA:",
                color = Color(0xFF68736D),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp
            )
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The selected chip is found through TvTheme.fromId(previewLayoutMode), the same
                // lookup the viewport uses, so the highlighted chip always matches the layout
                // drawn below. A tap stores layout.id, keeping previewLayoutMode in the same id
                // form the draft supplies.
                TvTheme.entries.forEach { layout ->
                    FilterChip(
                        selected = TvTheme.fromId(previewLayoutMode) == layout,
                        onClick = { previewLayoutMode = layout.id },
                        label = { Text(layout.displayName, fontSize = 11.sp) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = Color(0xFF176B45),
                            selectedLabelColor = Color.White
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // 16:9 Screen Viewports
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.7777778f)
                .border(2.dp, Color(0xFFDDE2DE), RoundedCornerShape(16.dp))
                .clip(RoundedCornerShape(16.dp)),
            shape = RoundedCornerShape(16.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            // aspectRatio 1.7777778f is 16/9, so a card 360dp wide is about 202.5dp tall; that
            // fixed height is what lets this fillMaxSize work inside the vertically scrolling
            // column. The border, the clip and the Card shape all use the same 16dp rounded shape
            // so their corners line up.
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // This when over the enum must be exhaustive. Adding a PreviewDisplayState entry
                // without a branch here is a compile error, as is adding a TvTheme entry without a
                // branch in the nested when below.
                when (selectedState) {
                    PreviewDisplayState.NORMAL -> {
                        // Resolved once per composition and reused by the nested when, so the
                        // drawn layout and the highlighted chip come from the same lookup.
                        val layout = TvTheme.fromId(previewLayoutMode)
                        // ifBlank treats empty and whitespace-only text alike. For example, a
                        // draft name of "  " still shows the sample mosque name, so a draft with
                        // no name, location or announcement never leaves empty areas in the
                        // preview.
                        val tvName = draft.mosque.name.ifBlank { "MASJID AZ ZAMZAM" }
                        val tvLoc = draft.mosque.locationLabel.ifBlank { "Bandung, Jawa Barat" }
                        val tvAnn = draft.announcement.ifBlank { "Luruskan dan rapatkan shaf sholat berjamaah." }

                        when (layout) {
                            // The two classic layouts take a single clockText with no separate
                            // seconds and no infoLines, unlike the themed layouts further down.
                            TvTheme.HORIZONTAL_CLASSIC -> {
                                NormalHorizontalMediaLayout(
                                    clockText = "11:58",
                                    mosqueName = tvName,
                                    mosqueLocation = tvLoc,
                                    dateText = "Kamis, 31 Agustus 2023",
                                    hijriText = "14 Shafar 1445 H",
                                    prayerItems = mockPrayers,
                                    announcementText = tvAnn,
                                    content = {}
                                )
                            }

                            // This layout takes no mosqueLocation, so tvLoc goes unused in this
                            // branch and editing the draft location has no visible effect for this
                            // theme.
                            TvTheme.SIDEBAR_CLASSIC -> {
                                NormalSidebarMediaLayout(
                                    clockText = "11:58",
                                    mosqueName = tvName,
                                    dateText = "Kamis, 31 Agustus 2023",
                                    hijriText = "14 Shafar 1445 H",
                                    prayerItems = mockPrayers,
                                    announcementText = tvAnn,
                                    content = {}
                                )
                            }

                            // From here on every theme takes the same parameter set: seconds
                            // passed apart from timeText, plus a one-line infoLines list. content
                            // = {} leaves each layout's content slot empty in the preview.
                            TvTheme.SIDEBAR_MODERN -> {
                                SidebarMediaLayout(
                                    timeText = "11:58",
                                    seconds = "24",
                                    mosqueName = tvName,
                                    mosqueLocation = tvLoc,
                                    dateText = "Kamis, 31 Agustus 2023",
                                    hijriText = "14 Shafar 1445 H",
                                    prayerItems = mockPrayers,
                                    announcementText = tvAnn,
                                    infoLines = listOf("Ramadan 1448 H kurang 120 hari lagi"),
                                    content = {}
                                )
                            }

                            TvTheme.PRISM_HORIZON -> {
                                PrismHorizonLayout(
                                    timeText = "11:58",
                                    seconds = "24",
                                    mosqueName = tvName,
                                    mosqueLocation = tvLoc,
                                    dateText = "Kamis, 31 Agustus 2023",
                                    hijriText = "14 Shafar 1445 H",
                                    prayerItems = mockPrayers,
                                    announcementText = tvAnn,
                                    infoLines = listOf("Ramadan 1448 H kurang 120 hari lagi"),
                                    content = {}
                                )
                            }

                            TvTheme.PRISM_SIDEBAR -> {
                                PrismSidebarLayout(
                                    timeText = "11:58",
                                    seconds = "24",
                                    mosqueName = tvName,
                                    mosqueLocation = tvLoc,
                                    dateText = "Kamis, 31 Agustus 2023",
                                    hijriText = "14 Shafar 1445 H",
                                    prayerItems = mockPrayers,
                                    announcementText = tvAnn,
                                    infoLines = listOf("Ramadan 1448 H kurang 120 hari lagi"),
                                    content = {}
                                )
                            }

                            TvTheme.ROYAL_OBSIDIAN -> {
                                RoyalObsidianLayout(
                                    timeText = "11:58",
                                    seconds = "24",
                                    mosqueName = tvName,
                                    mosqueLocation = tvLoc,
                                    dateText = "Kamis, 31 Agustus 2023",
                                    hijriText = "14 Shafar 1445 H",
                                    prayerItems = mockPrayers,
                                    announcementText = tvAnn,
                                    infoLines = listOf("Ramadan 1448 H kurang 120 hari lagi"),
                                    content = {}
                                )
                            }

                            TvTheme.OTTOMAN_SAGE -> {
                                OttomanSageLayout(
                                    timeText = "11:58",
                                    seconds = "24",
                                    mosqueName = tvName,
                                    mosqueLocation = tvLoc,
                                    dateText = "Kamis, 31 Agustus 2023",
                                    hijriText = "14 Shafar 1445 H",
                                    prayerItems = mockPrayers,
                                    announcementText = tvAnn,
                                    infoLines = listOf("Ramadan 1448 H kurang 120 hari lagi"),
                                    content = {}
                                )
                            }

                            TvTheme.ANDALUSIAN_TERRACOTTA -> {
                                AndalusianSidebarLayout(
                                    timeText = "11:58",
                                    seconds = "24",
                                    mosqueName = tvName,
                                    mosqueLocation = tvLoc,
                                    dateText = "Kamis, 31 Agustus 2023",
                                    hijriText = "14 Shafar 1445 H",
                                    prayerItems = mockPrayers,
                                    announcementText = tvAnn,
                                    infoLines = listOf("Ramadan 1448 H kurang 120 hari lagi"),
                                    content = {}
                                )
                            }

                            TvTheme.EMERALD_PAVILION -> {
                                EmeraldPavilionLayout(
                                    timeText = "11:58",
                                    seconds = "24",
                                    mosqueName = tvName,
                                    mosqueLocation = tvLoc,
                                    dateText = "Kamis, 31 Agustus 2023",
                                    hijriText = "14 Shafar 1445 H",
                                    prayerItems = mockPrayers,
                                    announcementText = tvAnn,
                                    infoLines = listOf("Ramadan 1448 H kurang 120 hari lagi"),
                                    content = {}
                                )
                            }
                        }
                    }
                    // The APPROACHING, ADHAN, IQAMAH and PRAYER branches all use DZUHUR at 12:05,
                    // the same prayer that is the only entry passed true in mockPrayers, so the
                    // sample states line up with the NORMAL prayer bar.
                    PreviewDisplayState.APPROACHING -> {
                        ApproachingScreen(
                            prayerName = "DZUHUR",
                            countdown = "00:07:00",
                            adhanTime = "12:05"
                        )
                    }
                    // Takes only the prayer name and adhan time, with no countdown, unlike the
                    // approaching and iqamah branches on either side of it.
                    PreviewDisplayState.ADHAN -> {
                        AdhanScreen(
                            prayerName = "DZUHUR",
                            adhanTime = "12:05"
                        )
                    }
                    PreviewDisplayState.IQAMAH -> {
                        IqamahScreen(
                            prayerName = "DZUHUR",
                            countdown = "00:09:45"
                        )
                    }
                    PreviewDisplayState.PRAYER -> {
                        PrayerScreen(
                            prayerName = "DZUHUR",
                            quote = "Luruskan dan rapatkan shaf."
                        )
                    }
                    // Uses only a fixed sample quote and reads nothing from the draft, so the
                    // mosque name and announcement do not affect this branch.
                    PreviewDisplayState.FRIDAY -> {
                        FridayScreen(
                            quote = "Khotbah Jumat sedang berlangsung.\nHarap tenang dan dengarkan khotbah."
                        )
                    }
                    // NOTICE has its own fallback text, different from the NORMAL announcement
                    // fallback, so a blank draft announcement shows different sample text in the
                    // two states; a non-blank one appears in both.
                    PreviewDisplayState.NOTICE -> {
                        NoticeScreen(
                            title = "PENGUMUMAN MASJID",
                            content = draft.announcement.ifBlank { "Kajian Ba'da Maghrib bersama Ustadz Pengasuh Masjid." }
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Selected Mode Details
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            // Reads the label and description from the same selectedState that drives the
            // viewport, so this card always describes what the preview above is showing.
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.Visibility,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color(0xFF176B45)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "State: ${selectedState.label}",
                        color = Color(0xFF17201B),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = selectedState.description,
                    color = Color(0xFF68736D),
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }
        }
    }
}
