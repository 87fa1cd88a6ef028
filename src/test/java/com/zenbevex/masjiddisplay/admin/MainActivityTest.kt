/*
 * Launches MainActivity under Robolectric with native graphics, so drawing the decor view produces
 * real pixels. The test checks the start screen, saves it as a PNG, and then clicks through each
 * tab, expecting one text on each.
 */
package com.zenbevex.masjiddisplay.admin

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zenbevex.masjiddisplay.admin.config.AdminNavTab
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app as its host does, opens every tab and saves a screenshot of the first screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launchesWithEveryTab() {
        // This is checked before any tab is clicked, so the screenshot shows the start screen.
        compose.onNodeWithText("Belum terhubung ke TV").assertExists()
        saveScreenshot("main.png")
        // Every enum entry's label must appear in the navigation.
        AdminNavTab.entries.forEach { compose.onNodeWithText(it.label).assertExists() }
        mapOf(
            AdminNavTab.PRAYER to "Nama masjid",
            AdminNavTab.CONTENT to "Pengumuman berjalan",
            AdminNavTab.MEDIA to "Pindai QR TV",
            AdminNavTab.APPEARANCE to "Live Preview Tampilan TV",
            AdminNavTab.SETTINGS to "Belum diaktivasi",
            AdminNavTab.HOME to "Pindai QR TV",
        ).forEach { (tab, body) ->
            compose.onNodeWithText(tab.label).performClick()
            // HOME comes last, so the walk ends back on the first screen. MEDIA and HOME expect
            // the same text.
            compose.onNodeWithText(body).assertExists()
        }
    }

    private fun saveScreenshot(name: String) {
        // Composition has to settle before drawing, and the view needs a non-zero size, or
        // createBitmap throws.
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Drawing happens on the UI thread, into the bitmap through a Canvas.
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        // The path is relative to the test's working directory, and mkdirs creates the missing
        // folders.
        val file = File("target/screenshots/$name").apply { parentFile?.mkdirs() }
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
