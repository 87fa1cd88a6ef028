package com.zenbevex.masjiddisplay.protocol

/** The TV's answer to `POST /v1/media/upload`. */
sealed interface MediaUploadResponse {
    data class Success(val id: String) : MediaUploadResponse

    data class Rejected(val message: String) : MediaUploadResponse
}
