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
        compose.onNodeWithText("Belum terhubung ke TV").assertExists()
        saveScreenshot("main.png")
        AdminNavTab.entries.forEach { compose.onNodeWithText(it.label).assertExists() }
        compose.onNodeWithText(AdminNavTab.PRAYER.label).performClick()
        compose.onNodeWithText("Nama masjid").assertExists()
        compose.onNodeWithText(AdminNavTab.CONTENT.label).performClick()
        compose.onNodeWithText("Pengumuman berjalan").assertExists()
        compose.onNodeWithText(AdminNavTab.MEDIA.label).performClick()
        compose.onNodeWithText("Pindai QR TV").assertExists()
        compose.onNodeWithText(AdminNavTab.APPEARANCE.label).performClick()
        compose.onNodeWithText("Live Preview Tampilan TV").assertExists()
        compose.onNodeWithText(AdminNavTab.SETTINGS.label).performClick()
        compose.onNodeWithText("Belum diaktivasi").assertExists()
        compose.onNodeWithText(AdminNavTab.HOME.label).performClick()
        compose.onNodeWithText("Pindai QR TV").assertExists()
    }

    private fun saveScreenshot(name: String) {
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        val file = File("target/screenshots/$name").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
