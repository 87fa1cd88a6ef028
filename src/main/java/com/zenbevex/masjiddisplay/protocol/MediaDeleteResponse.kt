package com.zenbevex.masjiddisplay.protocol

/** The TV's answer to `POST /v1/media/delete`. */
sealed interface MediaDeleteResponse {
    data object Success : MediaDeleteResponse

    data class Rejected(val message: String) : MediaDeleteResponse
}
