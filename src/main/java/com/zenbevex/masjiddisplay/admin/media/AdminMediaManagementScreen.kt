/*
 * Lists, deletes and uploads photos on one selected TV over the local network through
 * LanMediaTransportClient. The composable remembers every piece of screen state as MutableState
 * values plus a SnapshotStateList, then hands them to the top-level helpers refreshList and
 * startUploads. Those helpers change the state from coroutines in the screen's scope, and Compose
 * redraws from it. On first composition the list is loaded. A gallery pick fills the upload queue
 * and starts one sequential upload pass, which reloads the list when it ends. A delete goes
 * through a confirmation dialog, calls deleteMedia, then reloads the list.
 */
package com.zenbevex.masjiddisplay.admin.media

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService
import com.zenbevex.masjiddisplay.protocol.MediaMetadataDto
import com.zenbevex.masjiddisplay.protocol.MediaUploadResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Screen-wide palette; only AdminSurface is internal, so only it is visible to other files in the
 * module.
 */
private val AdminBackground = Color(0xFFF6F7F5) // Light soft gray
internal val AdminSurface = Color(0xFFFFFFFF)
private val AdminTextPrimary = Color(0xFF17201B)
private val AdminTextSecondary = Color(0xFF68736D)
private val AdminAccent = Color(0xFF176B45) // Dark forest green
private val AdminError = Color(0xFFBA1A1A)

/**
 * Layar upload foto dari galeri HP langsung ke TV yang sedang dipilih.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminMediaManagementScreen(
    device: DiscoveredTvService,
    credentialId: String,
    onBack: () -> Unit,
    client: LanMediaTransportClient = remember { LanMediaTransportClient() },
    modifier: Modifier = Modifier,
) {
    // Kept for its contentResolver, which startUploads needs to read picked images and ask for
    // their MIME type.
    val context = LocalContext.current
    // Coroutines launched here are cancelled when the screen leaves composition, which stops a
    // running list load, delete or upload pass.
    val scope = rememberCoroutineScope()

    // Replaced as a whole only when a list load succeeds; a failed load leaves the previous list
    // on screen.
    val mediaList = remember { mutableStateOf<List<MediaMetadataDto>>(emptyList()) }
    // Shared by list loads and deletes; the spinner it drives only appears while the list is
    // empty.
    val isLoading = remember { mutableStateOf(false) }
    // Written by failed loads and failed deletes, but the error card shows only when the list is
    // empty, so with photos listed the message stays hidden.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // A non-null value opens the delete dialog for that item; clearing it closes the dialog.
    val deleteConfirmItem = remember { mutableStateOf<MediaMetadataDto?>(null) }

    // Holds the latest picked batch; each item's status, progress and error text are updated in
    // place by startUploads.
    val uploadQueue = remember { mutableStateListOf<UploadTaskItem>() }
    // Guards startUploads against a second overlapping pass and keeps the progress sheet from
    // being dismissed mid-pass.
    val isUploading = remember { mutableStateOf(false) }
    val showUploadSheet = remember { mutableStateOf(false) }

    // The Unit key runs this load once when the screen enters composition; recompositions do not
    // repeat it.
    LaunchedEffect(Unit) {
        refreshList(scope, isLoading, errorMessage, client, device, mediaList)
    }

    // Launcher Galeri HP (Photo Picker: bisa pilih hingga 10 foto sekaligus)
    val photoPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = 10)
    ) { uris ->
        if (uris.isNotEmpty()) {
            // A new pick discards the previous batch, so later retries only cover photos from this
            // pick.
            uploadQueue.clear()
            uris.forEachIndexed { index, uri ->
                val fileNameBase = "foto_${System.currentTimeMillis()}_${index + 1}"
                // The .jpg suffix is fixed whatever the picked file is; the real MIME type is
                // looked up separately at upload time.
                uploadQueue.add(
                    UploadTaskItem(uri, "$fileNameBase.jpg", 0L)
                )
            }
            // Uploads start as soon as the pick returns, without a separate confirm step.
            startUploads(
                uploadQueue, scope, isUploading, showUploadSheet, context, client,
                device, credentialId, isLoading, errorMessage, mediaList
            )
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Kelola Album Foto TV", fontWeight = FontWeight.Bold, fontSize = 18.sp) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // Leaving does not wait for a running upload pass; the scope is cancelled
                        // with the screen.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali", tint = AdminTextPrimary)
                    }
                },
                actions = {
                    IconButton(onClick = { refreshList(scope, isLoading, errorMessage, client, device, mediaList) }) {
                        // Manual reload runs the same path as the initial load, including clearing
                        // any shown error.
                        Icon(Icons.Default.Refresh, contentDescription = "Muat Ulang", tint = AdminAccent)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AdminSurface),
            )
        },
        bottomBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = AdminSurface,
                shadowElevation = 8.dp,
            ) {
                // ImageOnly limits the picker to images; the launcher's contract caps one pick at
                // 10.
                Button(
                    onClick = { photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .height(56.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AdminAccent),
                ) {
                    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(20.dp))
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("PILIH FOTO DARI HP", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
                }
            }
        },
        containerColor = AdminBackground,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
        ) {
            // Branch order matters. A spinner shows only while loading with nothing listed; an
            // error card only when the list is empty. Once photos exist, reloads and errors leave
            // the list shown as is.
            when {
                isLoading.value && mediaList.value.isEmpty() -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = AdminAccent)
                    }
                }
                errorMessage.value != null && mediaList.value.isEmpty() -> {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE))
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text("Koneksi ke TV Terganggu", fontWeight = FontWeight.Bold, color = Color(0xFF856404))
                            Spacer(modifier = Modifier.height(4.dp))
                            // The branch condition has just checked this value is non-null within
                            // the same read.
                            Text(errorMessage.value!!, color = Color(0xFF856404), fontSize = 13.sp)
                            Spacer(modifier = Modifier.height(12.dp))
                            Button(
                                onClick = { refreshList(scope, isLoading, errorMessage, client, device, mediaList) },
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF856404)),
                                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
                                modifier = Modifier.height(36.dp)
                            ) {
                                Text("COBA LAGI", fontSize = 12.sp)
                            }
                        }
                    }
                }
                mediaList.value.isEmpty() -> {
                    // weight(1f) lets the empty-state box take the Column's remaining height so
                    // its content centres vertically.
                    Box(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(
                                Icons.Default.Photo,
                                contentDescription = null,
                                modifier = Modifier.size(64.dp),
                                tint = AdminTextSecondary.copy(alpha = 0.5f)
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            Text("Belum Ada Foto di TV", color = AdminTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                "Tekan tombol di bawah untuk memilih foto dari galeri HP\ndan mengirimkannya langsung ke TV masjid.",
                                color = AdminTextSecondary,
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
                else -> {
                    // The count is the size of the last successfully loaded list.
                    Text(
                        "${mediaList.value.size} FOTO AKTIF DI TV",
                        color = AdminTextSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Built from the current list and dialog state, then invoked per index
                        // with the item scope.
                        val mediaItem = AdminMediaManagementScreenItem(mediaList.value, deleteConfirmItem)
                        // Keys are media ids, so rows keep their identity when the list is
                        // replaced; LazyColumn throws if two items share an id.
                        items(mediaList.value.size, key = { mediaList.value[it].id }) { index ->
                            mediaItem(this, index)
                        }
                    }
                }
            }
        }
    }

    // Dialog Konfirmasi Hapus Foto
    if (deleteConfirmItem.value != null) {
        // Copied locally because the click clears deleteConfirmItem before the coroutine runs, and
        // the delete must still know its target.
        val targetItem = deleteConfirmItem.value!!
        AlertDialog(
            onDismissRequest = { deleteConfirmItem.value = null },
            title = { Text("Hapus Foto dari TV?") },
            text = { Text("Foto '${targetItem.fileName}' akan dihapus dari penyimpanan internal TV masjid.") },
            confirmButton = {
                Button(
                    onClick = {
                        deleteConfirmItem.value = null
                        scope.launch {
                            // With photos listed, this flag alone shows no spinner, because the
                            // spinner branch needs an empty list.
                            isLoading.value = true
                            // deleteMedia returns a Result; only its outcome decides whether the
                            // list is reloaded or an error is stored.
                            client.deleteMedia(device, credentialId, targetItem.id)
                                .onSuccess {
                                    isLoading.value = false
                                    // refreshList sets isLoading back to true and clears the error
                                    // itself, so the flag briefly turns off and on again here.
                                    refreshList(scope, isLoading, errorMessage, client, device, mediaList)
                                }
                                .onFailure {
                                    isLoading.value = false
                                    // The list is not reloaded after a failed delete, so the item
                                    // stays listed.
                                    errorMessage.value = "Gagal menghapus foto di TV: ${it.message}"
                                }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = AdminError)
                ) { Text("HAPUS") }
            },
            dismissButton = {
                TextButton(onClick = { deleteConfirmItem.value = null }) { Text("BATAL", color = AdminTextSecondary) }
            }
        )
    }

    // Bottom Sheet Progress Upload
    if (showUploadSheet.value && uploadQueue.isNotEmpty()) {
        // Needs both the flag and a non-empty queue. The dismiss request clears the flag only when
        // no pass is running.
        ModalBottomSheet(
            onDismissRequest = {
                if (!isUploading.value) showUploadSheet.value = false
            },
            shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
            containerColor = AdminSurface,
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp)) {
                // The title follows isUploading, so it changes to the status wording once the pass
                // ends.
                Text(
                    text = if (isUploading.value) "Mengirim Foto ke TV…" else "Status Pengiriman Foto",
                    color = AdminTextPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text("Transfer berlangsung langsung melalui jaringan Wi-Fi lokal.", color = AdminTextSecondary, fontSize = 13.sp)
                Spacer(modifier = Modifier.height(20.dp))

                // Each row reads the item's current status, progress and error text, so rows show
                // live per-item state.
                uploadQueue.forEach { item ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(item.fileName, color = AdminTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                            // The progress bar appears only for the item being sent; finished or
                            // waiting items show a label or icon instead.
                            if (item.status == UploadItemStatus.UPLOADING) {
                                Spacer(modifier = Modifier.height(4.dp))
                                LinearProgressIndicator(
                                    progress = { item.progress },
                                    modifier = Modifier.fillMaxWidth(),
                                    color = AdminAccent
                                )
                            }
                            if (item.errorMessage != null) {
                                Text(item.errorMessage ?: "", color = AdminError, fontSize = 11.sp)
                            }
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        when (item.status) {
                            UploadItemStatus.WAITING -> Text("Menunggu", color = AdminTextSecondary, fontSize = 12.sp)
                            // Progress is a fraction truncated to a whole percent, e.g. 0.426
                            // shows as 42%.
                            UploadItemStatus.UPLOADING -> Text("${(item.progress * 100).toInt()}%", color = AdminAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            UploadItemStatus.SUCCESS -> Icon(Icons.Default.CheckCircle, contentDescription = "Selesai", tint = AdminAccent, modifier = Modifier.size(20.dp))
                            UploadItemStatus.FAILED -> {
                                // Retry restarts the whole pass over the queue. Items already
                                // SUCCESS are skipped, so every FAILED item is tried again, not
                                // only the tapped one.
                                OutlinedButton(
                                    onClick = {
                                        startUploads(
                                            uploadQueue, scope, isUploading, showUploadSheet, context, client,
                                            device, credentialId, isLoading, errorMessage, mediaList
                                        )
                                    },
                                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp)
                                ) { Text("Coba Ulang", fontSize = 11.sp) }
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))
                // The close button is hidden while sending, so the sheet can only be closed after
                // the pass ends.
                if (!isUploading.value) {
                    Button(
                        onClick = { showUploadSheet.value = false },
                        modifier = Modifier.fillMaxWidth().height(44.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AdminAccent),
                    ) {
                        Text("SELESAI")
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

/**
 * One media entry inside its card: thumbnail, name, size and the delete button, which asks for
 * confirmation through [deleteConfirmItem].
 */
@Composable
internal fun MediaItemCardContent(
    item: MediaMetadataDto,
    deleteConfirmItem: MutableState<MediaMetadataDto?>,
) {
    // The thumbnail area shows a fixed photo icon on a grey box, not the image itself.
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(60.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFE2E8F0)),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Default.Photo, contentDescription = null, tint = AdminTextSecondary, modifier = Modifier.size(32.dp))
        }
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.fileName,
                color = AdminTextPrimary,
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
                maxLines = 1
            )
            Text(
                text = "Ukuran: ${formatFileSize(item.sizeBytes)}",
                color = AdminTextSecondary,
                fontSize = 11.sp
            )
        }
        // Tapping only marks the item; the actual delete runs from the dialog's confirm button.
        IconButton(onClick = { deleteConfirmItem.value = item }) {
            Icon(Icons.Default.Delete, contentDescription = "Hapus", tint = AdminError)
        }
    }
}

/**
 * Muat ulang daftar foto dari TV di [scope]; status loading dan error
 * di-set langsung sebelum permintaan dikirim.
 */
internal fun refreshList(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    client: LanMediaTransportClient,
    device: DiscoveredTvService,
    mediaList: MutableState<List<MediaMetadataDto>>,
) {
    // Both flags change synchronously before the launch. After a failure with an empty list, a
    // retry therefore switches straight from the error card to the spinner.
    isLoading.value = true
    errorMessage.value = null
    scope.launch {
        // listMedia suspends and returns a Result; no credential is passed for listing, unlike
        // upload and delete.
        val result = client.listMedia(device)
        // Cleared before either outcome is handled, so the spinner stops on success and on failure
        // alike.
        isLoading.value = false
        result
            .onSuccess {
                // The new list replaces the old one wholesale; an empty result shows the
                // empty-state branch.
                mediaList.value = it
            }
            .onFailure {
                // On failure mediaList is left untouched, so previously loaded photos remain on
                // screen.
                errorMessage.value = "Gagal memuat foto dari TV: ${it.message}"
            }
    }
}

/**
 * Kirim semua file di antrean upload satu per satu (sequential).
 * Dipanggil setelah user pilih foto, dan bisa dipanggil ulang saat
 * tombol "Coba Ulang" ditekan (item SUCCESS di-skip).
 */
internal fun startUploads(
    uploadQueue: SnapshotStateList<UploadTaskItem>,
    scope: CoroutineScope,
    isUploading: MutableState<Boolean>,
    showUploadSheet: MutableState<Boolean>,
    context: Context,
    client: LanMediaTransportClient,
    device: DiscoveredTvService,
    credentialId: String,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    mediaList: MutableState<List<MediaMetadataDto>>,
) {
    // With nothing queued, neither flag is touched and the sheet is not opened. While a pass is
    // still running, a retry tap starts no second pass over the same queue.
    if (uploadQueue.isEmpty() || isUploading.value) return
    // Both flags are set before the coroutine starts, so a second call in the same frame already
    // hits the early return above.
    isUploading.value = true
    showUploadSheet.value = true

    // Items are processed strictly one after another inside this single coroutine; the next read
    // starts only after the previous upload's Result arrives.
    scope.launch {
        // Transfer file satu per satu
        for (item in uploadQueue) {
            // Finished items are skipped, which is what lets a retry pass resend only unfinished
            // or failed photos.
            if (item.status == UploadItemStatus.SUCCESS) continue

            // Status changes to UPLOADING before reading, and any earlier error is cleared, so a
            // retried row drops its old message at once.
            item.status = UploadItemStatus.UPLOADING
            item.errorMessage = null

            // Baca file bytes dari URI
            val byteArray = runCatching {
                // The whole file is read into memory. Any exception from opening or reading turns
                // into null, and so does a null stream.
                context.contentResolver.openInputStream(item.uri)?.use { inStream ->
                    inStream.readBytes()
                }
            }.getOrNull()

            // An empty read counts as a failure too, so zero-byte files are never sent.
            if (byteArray == null || byteArray.isEmpty()) {
                item.status = UploadItemStatus.FAILED
                item.errorMessage = "Gagal membaca file dari HP"
                // One unreadable file does not stop the pass; the loop moves on to the next item.
                continue
            }

            // Falls back to image/jpeg when the content provider reports no type.
            val mimeType = context.contentResolver.getType(item.uri) ?: "image/jpeg"

            // Progress callbacks write straight into the item, which the sheet reads for its bar
            // and percentage.
            client.uploadMedia(
                device = device,
                credentialId = credentialId,
                fileName = item.fileName,
                mediaType = mimeType,
                data = byteArray,
                onProgress = { progress ->
                    item.progress = progress
                }
            ).onSuccess { resp ->
                when (resp) {
                    is MediaUploadResponse.Success -> {
                        // Progress is forced to 1.0 so a finished row never shows a partial value.
                        item.status = UploadItemStatus.SUCCESS
                        item.progress = 1.0f
                    }
                    is MediaUploadResponse.Rejected -> {
                        // Rejected means the TV answered but refused the file; its own message is
                        // shown under the row.
                        item.status = UploadItemStatus.FAILED
                        item.errorMessage = resp.message
                    }
                }
            }.onFailure { ex ->
                item.status = UploadItemStatus.FAILED
                // Transport failures with no exception message get a generic LAN transfer text.
                item.errorMessage = ex.message ?: "Gagal transfer via LAN"
            }
        }

        // Cleared after the loop however many items failed; the sheet stays open showing final
        // statuses until closed.
        isUploading.value = false

        // Muat ulang daftar foto di TV.
        refreshList(scope, isLoading, errorMessage, client, device, mediaList)
    }
}

/**
 * Formats a byte count as whole kilobytes below one mebibyte, else mebibytes with one decimal,
 * using 1024 as the step. For example, 2621440 bytes gives "2.5 MB" and 1536 bytes gives "2 KB".
 */
internal fun formatFileSize(bytes: Long): String {
    // Zero and negative sizes short-circuit. A 1-byte file also prints "0 KB", because 1/1024
    // rounds to zero.
    if (bytes <= 0) return "0 KB"
    val kb = bytes / 1024.0
    val mb = kb / 1024.0
    // The unit is chosen before rounding, so 1048575 bytes prints "1024 KB" rather than "1.0 MB".
    // String.format uses the default locale, so the decimal mark may be a comma.
    return if (mb >= 1.0) {
        "%.1f MB".format(mb)
    } else {
        "%.0f KB".format(kb)
    }
}
