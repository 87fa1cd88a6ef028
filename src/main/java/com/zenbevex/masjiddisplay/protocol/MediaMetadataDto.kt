package com.zenbevex.masjiddisplay.protocol

/** One photo held by the TV, as listed by `GET /v1/media/list`. */
data class MediaMetadataDto(
    val id: String,
    val fileName: String,
    val sizeBytes: Long
)
