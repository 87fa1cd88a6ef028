/*
 * Exercises the Media tab against a TvDisplayStub on a local port: listing, deleting, uploading
 * picked photos, retrying, and recovering from a lost connection. Each test that needs the TV
 * pairs with pairAndStore before launching MainActivity with ActivityScenario, and tearDown stops
 * the stub. The last tests call MediaWireContract and formatFileSize directly, with no activity.
 */
package com.zenbevex.masjiddisplay.admin.media

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.zenbevex.masjiddisplay.admin.MainActivity
import com.zenbevex.masjiddisplay.admin.appContext
import com.zenbevex.masjiddisplay.admin.device
import com.zenbevex.masjiddisplay.admin.pairAndStore
import com.zenbevex.masjiddisplay.admin.pairing.PairedDeviceStore
import com.zenbevex.masjiddisplay.admin.waitForText
import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService
import com.zenbevex.masjiddisplay.protocol.MediaDeleteResponse
import com.zenbevex.masjiddisplay.protocol.MediaMetadataDto
import com.zenbevex.masjiddisplay.protocol.MediaUploadResponse
import com.zenbevex.masjiddisplay.protocol.MediaWireContract
import com.zenbevex.masjiddisplay.tvstub.TvDisplayStub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONException
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.net.ServerSocket

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MediaManagementTest {
    /**
     * An empty rule is used because each test launches the activity itself after pairing. Compose
     * work runs on a StandardTestDispatcher.
     */
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * Tests set this field so tearDown can stop the stub. Inside a test, the local val of the same
     * name hides it.
     */
    private var tv: TvDisplayStub? = null

    @After
    fun tearDown() {
        // This is null where a test never starts a stub.
        tv?.stop()
    }

    private fun openMediaTab() {
        compose.onNodeWithText("Media").performClick()
    }

    @Test
    fun listsThePhotosOnTheTvAndDeletesOneThroughTheDialog() {
        // Port 0 lets the system pick a free port.
        val tv = TvDisplayStub.start(0).also { tv = it }
        val credentialId = pairAndStore(tv)
        runBlocking {
            // The two uploads go straight through the client before launch, so the list shows
            // both. 2048 bytes show as 2 KB and 3072 bytes as 3 KB.
            LanMediaTransportClient().uploadMedia(tv.device(), credentialId, "kajian.jpg", "image/jpeg", ByteArray(2048) { 1 })
            LanMediaTransportClient().uploadMedia(tv.device(), credentialId, "jumat.png", "image/png", ByteArray(3072) { 2 })
        }

        ActivityScenario.launch(MainActivity::class.java).use {
            openMediaTab()
            compose.waitForText("2 FOTO AKTIF DI TV")
            compose.onNodeWithText("kajian.jpg").assertExists()
            compose.onNodeWithText("Ukuran: 2 KB").assertExists()
            compose.onNodeWithText("Ukuran: 3 KB").assertExists()

            // The first Hapus icon belongs to kajian.jpg, which the next assertion expects to be
            // gone. The dialog is confirmed with HAPUS.
            compose.onAllNodesWithContentDescription("Hapus")[0].performClick()
            compose.onNodeWithText("HAPUS").performClick()
            compose.waitForText("1 FOTO AKTIF DI TV")
            compose.onNodeWithText("kajian.jpg").assertDoesNotExist()
        }
        // The stub's own store confirms that only the other photo is left.
        assertEquals(listOf("jumat.png"), tv.media().map { it.fileName() })
    }

    @Test
    fun uploadsPickedPhotosAndReportsAnEmptyFile() {
        val tv = TvDisplayStub.start(0).also { tv = it }
        pairAndStore(tv)
        // Registers PickedPhotos under the picked.photos authority, so the picked URIs report a
        // JPEG type.
        Robolectric.setupContentProvider(PickedPhotos::class.java, "picked.photos")
        // The second photo is empty, and the other two are 40,000 and 5,000 bytes.
        val photos = mapOf(
            Uri.parse("content://picked.photos/1") to ByteArray(40_000) { (it % 251).toByte() },
            Uri.parse("content://picked.photos/2") to ByteArray(0),
            Uri.parse("content://picked.photos/3") to ByteArray(5_000) { 7 },
        )
        photos.forEach { (uri, bytes) ->
            shadowOf(appContext.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        }

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openMediaTab()
            compose.waitForText("Belum Ada Foto di TV")
            compose.onNodeWithText("PILIH FOTO DARI HP").performClick()
            scenario.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                val uris = photos.keys.toList()
                val result = Intent().apply {
                    // A multi-pick result: the first URI builds the ClipData and the rest are
                    // added as items.
                    clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
                }
                // Delivers the result to the picker activity the button started.
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result)
            }
            compose.waitForText("SELESAI")
            // The empty file produces the read error, while the other two are marked done.
            compose.onNodeWithText("Gagal membaca file dari HP").assertExists()
            assertEquals(2, compose.onAllNodesWithContentDescription("Selesai").fetchSemanticsNodes().size)
        }
        val received = tv.media()
        assertEquals(2, received.size)
        // The stub received the 40,000-byte photo first and the 5,000-byte photo second, byte for
        // byte.
        assertArrayEquals(photos.values.first(), received[0].data())
        assertArrayEquals(photos.values.last(), received[1].data())
        // Only names ending in _1 or _3 are accepted.
        assertTrue(received.all { it.fileName().matches(Regex("foto_\\d+_[13]\\.jpg")) })
    }

    @Test
    fun retryingAFailedPhotoWhileAnotherIsStillUploadingSendsNothingTwice() {
        val tv = TvDisplayStub.start(0).also { tv = it }
        val credentialId = pairAndStore(tv)
        Robolectric.setupContentProvider(PickedPhotos::class.java, "picked.photos")
        val uris = listOf(Uri.parse("content://picked.photos/1"), Uri.parse("content://picked.photos/2"))
        shadowOf(appContext.contentResolver).registerInputStreamSupplier(uris[0]) { ByteArrayInputStream(ByteArray(0)) }
        shadowOf(appContext.contentResolver).registerInputStreamSupplier(uris[1]) { ByteArrayInputStream(ByteArray(9_000) { 3 }) }
        // A queue of two items: the first reads as empty and the second has 9,000 bytes.
        val queue = mutableStateListOf(UploadTaskItem(uris[0], "kosong.jpg", 0L), UploadTaskItem(uris[1], "kajian.jpg", 0L))
        val isUploading = mutableStateOf(false)
        val uploads = Job()
        // The uploads Job is the scope's parent, so the test can wait for every upload the passes
        // launch.
        val scope = CoroutineScope(uploads + Dispatchers.Default)
        // What the picker and the "Coba Ulang" button both call.
        val startPass = {
            startUploads(
                queue, scope, isUploading, mutableStateOf(false), appContext, LanMediaTransportClient(), tv.device(),
                credentialId, mutableStateOf(false), mutableStateOf(null), mutableStateOf(emptyList()),
            )
        }

        // While the test holds the TV's lock, the TV can't store the second photo, so it is still
        // uploading when the first one's retry is tapped.
        synchronized(tv) {
            startPass()
            // Spins until the second item is in flight, and only then starts the second pass.
            while (queue[1].status != UploadItemStatus.UPLOADING) Thread.sleep(10)
            startPass()
        }
        // complete() lets the job end once its children finish, and join() waits for that.
        runBlocking { uploads.complete(); uploads.join() }
        // The state writes made off the main thread are applied there before the next test.
        shadowOf(Looper.getMainLooper()).idle()
        // Two passes still store kajian.jpg exactly once, and the empty file never reaches the TV.
        assertEquals(listOf("kajian.jpg"), tv.media().map { it.fileName() })
    }

    @Test
    fun showsTheConnectionErrorAndRetriesOnceTheTvIsBack() {
        // Reserves a free port and closes it, so nothing is listening there when the tab first
        // loads.
        val port = ServerSocket(0).use { it.localPort }
        PairedDeviceStore(appContext).savePairedDevice(DiscoveredTvService("TV", "127.0.0.1", port), "credential")

        ActivityScenario.launch(MainActivity::class.java).use {
            openMediaTab()
            compose.waitForText("Koneksi ke TV Terganggu")
            // Starting the stub on that same port lets COBA LAGI reach a TV.
            tv = TvDisplayStub.start(port)
            compose.onNodeWithText("COBA LAGI").performClick()
            compose.waitForText("Belum Ada Foto di TV")
        }
    }

    @Test
    fun wireContractDecodesTheTvAnswersAndRefusesOtherBodies() {
        assertEquals(
            listOf(MediaMetadataDto("a1", "masjid.jpg", 1234)),
            MediaWireContract.decodeMediaList("""{"items":[{"id":"a1","fileName":"masjid.jpg","sizeBytes":1234}]}"""),
        )
        assertEquals(MediaUploadResponse.Success("x"), MediaWireContract.decodeUploadResponse("""{"status":"ok","id":"x"}"""))
        assertEquals(
            MediaUploadResponse.Rejected("Checksum tidak cocok"),
            MediaWireContract.decodeUploadResponse("""{"status":"rejected","message":"Checksum tidak cocok"}"""),
        )
        assertEquals(MediaDeleteResponse.Success, MediaWireContract.decodeDeleteResponse("""{"status":"ok"}"""))
        assertEquals(
            MediaDeleteResponse.Rejected("Foto tidak ditemukan"),
            MediaWireContract.decodeDeleteResponse("""{"status":"rejected","message":"Foto tidak ditemukan"}"""),
        )
        // A body that is not JSON throws JSONException.
        assertThrows(JSONException::class.java) { MediaWireContract.decodeMediaList("<html>502</html>") }
        // Valid JSON without "items" throws as well.
        assertThrows(JSONException::class.java) { MediaWireContract.decodeMediaList("""{"files":[]}""") }
        // An unknown status throws IllegalStateException, not JSONException.
        assertThrows(IllegalStateException::class.java) { MediaWireContract.decodeUploadResponse("""{"status":"busy"}""") }
    }

    @Test
    fun fileSizesSwitchFromKbToMbAtOneMebibyte() {
        assertEquals("0 KB", formatFileSize(0))
        // 1536 bytes is 1.5 KB and shows rounded to 2 KB. One byte under 1,048,576 still shows as
        // 1024 KB.
        assertEquals("2 KB", formatFileSize(1536))
        assertEquals("1024 KB", formatFileSize(1_048_575))
        assertEquals("1.0 MB", formatFileSize(1_048_576))
        // 1,572,864 bytes is 1.5 × 1,048,576, shown with one decimal.
        assertEquals("1.5 MB", formatFileSize(1_572_864))
    }
}

/** The photo picker's provider as far as the upload asks it: every picked photo is a JPEG. */
class PickedPhotos : ContentProvider() {
    /**
     * Returning true lets Robolectric set the provider up.
     */
    override fun onCreate() = true
    /**
     * Every URI reports image/jpeg, whatever its path.
     */
    override fun getType(uri: Uri) = "image/jpeg"
    /**
     * The remaining methods only satisfy ContentProvider and do nothing.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
}
