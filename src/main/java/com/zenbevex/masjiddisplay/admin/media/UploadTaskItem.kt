package com.zenbevex.masjiddisplay.admin.media

import android.net.Uri

/**
 * Represents a single upload task.
 */
data class UploadTaskItem(
    val uri: Uri,
    val fileName: String,
    val sizeBytes: Long,
    var status: UploadItemStatus = UploadItemStatus.WAITING,
    var progress: Float = 0f,
    var errorMessage: String? = null,
)
