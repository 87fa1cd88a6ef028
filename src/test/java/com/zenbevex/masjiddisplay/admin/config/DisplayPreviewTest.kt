/*
 * Drives the Tampilan preview of MainActivity under Robolectric. The tests type texts in the
 * Jadwal and Konten tabs, then check that each theme and display state draws them, that a long
 * announcement moves, and that TvTheme.fromId falls back on unknown ids.
 */
package com.zenbevex.masjiddisplay.admin.config

import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.zenbevex.masjiddisplay.admin.MainActivity
import com.zenbevex.masjiddisplay.designsystem.theme.TvTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayPreviewTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Theme and state labels may sit off-screen, so each is scrolled into view before the click.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun assertShown(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertExists() }

    @Test
    fun everyStateAndThemeDrawsItsOwnTexts() {
        // The name and announcement are typed before Tampilan opens, so the preview has them to
        // show.
        compose.onNodeWithText("Jadwal").performClick()
        compose.onNode(hasSetTextAction() and hasText("Nama masjid")).performTextInput("Masjid Nurul Huda")
        compose.onNodeWithText("Konten").performClick()
        // onNode throws if more than one node matches, so this relies on the Konten tab having a
        // single text field.
        compose.onNode(hasSetTextAction()).performTextInput("Kerja bakti Ahad pagi")
        compose.onNodeWithText("Tampilan").performClick()

        TvTheme.entries.forEach { theme ->
            click(theme.displayName)
            assertShown("Masjid Nurul Huda", "Kerja bakti Ahad pagi", "DZUHUR", "dalam 01:20", "11:58", "14 Shafar 1445 H")
            // The extra texts are expected only for themes at or after SIDEBAR_MODERN in enum
            // order, so reordering the enum changes which themes are checked.
            if (theme.ordinal >= TvTheme.SIDEBAR_MODERN.ordinal) assertShown("24", "Ramadan 1448 H kurang 120 hari lagi")
        }

        // Each state is clicked after the theme loop, so it is checked only on the last theme
        // selected.
        click(PreviewDisplayState.APPROACHING.label)
        assertShown("MENJELANG ADZAN", "DZUHUR", "00:07:00", "Adzan pukul 12:05")
        click(PreviewDisplayState.ADHAN.label)
        assertShown("WAKTU ADZAN", "12:05")
        click(PreviewDisplayState.IQAMAH.label)
        assertShown("MENUJU IQAMAH", "00:09:45")
        click(PreviewDisplayState.PRAYER.label)
        assertShown("SHOLAT BERJAMAAH", "Luruskan dan rapatkan shaf.")
        click(PreviewDisplayState.FRIDAY.label)
        assertShown("SHOLAT JUMAT", "Khotbah Jumat sedang berlangsung.\nHarap tenang dan dengarkan khotbah.")
        click(PreviewDisplayState.NOTICE.label)
        assertShown("PENGUMUMAN MASJID", "Kerja bakti Ahad pagi", "State: Pengumuman")
    }

    @Test
    fun aLongAnnouncementScrollsThroughTheInformationBar() {
        // Twelve repeats make the text much longer than the information bar.
        val announcement = "Kerja bakti Ahad pagi, jamaah dipersilakan hadir bersama keluarga. ".repeat(12)
        compose.onNodeWithText("Konten").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(announcement)
        // With auto-advance off, the clock moves only through advanceTimeBy, so the two positions
        // below are 2 s apart.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Tampilan").performClick()
        compose.mainClock.advanceTimeBy(500)
        val ticker = compose.onNodeWithText(announcement)
        // Where the text itself is drawn: its innermost layout, inside the bar's clip.
        fun textX() = ticker.fetchSemanticsNode().layoutInfo.getModifierInfo().last().coordinates.positionInRoot().x
        val start = textX()
        compose.mainClock.advanceTimeBy(2_000)
        // A smaller x after 2 s means the text has moved left.
        assertTrue(textX() < start)
    }

    @Test
    fun fromIdFindsKnownThemesAndFallsBackToTheFirst() {
        assertEquals(TvTheme.ROYAL_OBSIDIAN, TvTheme.fromId("royal_obsidian"))
        // An unknown id returns HORIZONTAL_CLASSIC.
        assertEquals(TvTheme.HORIZONTAL_CLASSIC, TvTheme.fromId("no-such-theme"))
    }
}
