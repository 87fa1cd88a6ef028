/*
 * States a single upload task moves through, ending in success or failure.
 */
package com.zenbevex.masjiddisplay.admin.media

enum class UploadItemStatus {
    WAITING,
    UPLOADING,
    SUCCESS,
    FAILED,
}
