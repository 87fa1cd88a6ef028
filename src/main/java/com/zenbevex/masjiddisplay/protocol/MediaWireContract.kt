/*
 * Turns the TV's JSON replies for list, upload and delete into the protocol types. Any missing
 * required key or unknown status throws instead of returning a partial result.
 */
package com.zenbevex.masjiddisplay.protocol

import org.json.JSONObject

/**
 * Decodes the JSON bodies of the TV's media endpoints. A body that is not of that form throws, so
 * the calling request fails.
 */
object MediaWireContract {

    fun decodeMediaList(json: String): List<MediaMetadataDto> {
        // A body without an "items" array throws JSONException. The items keep their JSON order.
        val items = JSONObject(json).getJSONArray("items")
        return (0 until items.length()).map { index ->
            val item = items.getJSONObject(index)
            MediaMetadataDto(
                id = item.getString("id"),
                fileName = item.getString("fileName"),
                sizeBytes = item.getLong("sizeBytes")
            )
        }
    }

    fun decodeUploadResponse(json: String): MediaUploadResponse {
        val body = JSONObject(json)
        // A "rejected" body with no message uses the status text as its message. Any other status
        // throws IllegalStateException from error().
        return when (val status = body.getString("status")) {
            "ok" -> MediaUploadResponse.Success(body.getString("id"))
            "rejected" -> MediaUploadResponse.Rejected(body.optString("message", status))
            else -> error("Unknown upload status: $status")
        }
    }

    fun decodeDeleteResponse(json: String): MediaDeleteResponse {
        val body = JSONObject(json)
        return when (val status = body.getString("status")) {
            "ok" -> MediaDeleteResponse.Success
            "rejected" -> MediaDeleteResponse.Rejected(body.optString("message", status))
            else -> error("Unknown delete status: $status")
        }
    }
}
