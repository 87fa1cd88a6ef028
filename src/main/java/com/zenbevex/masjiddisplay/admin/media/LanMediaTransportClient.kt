/*
 * Lists, uploads and deletes media on a display player over plain HTTP, using the device's host
 * address and port. Each call runs on the IO dispatcher and wraps every exception in a Result.
 * Each call reads the response body from the normal stream or the error stream, then decodes it
 * with MediaWireContract. Upload also sends a SHA-256 header and streams the bytes in chunks while
 * reporting progress. The only state shared between calls is the timeout.
 */
package com.zenbevex.masjiddisplay.admin.media

import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService
import com.zenbevex.masjiddisplay.protocol.MediaDeleteResponse
import com.zenbevex.masjiddisplay.protocol.MediaMetadataDto
import com.zenbevex.masjiddisplay.protocol.MediaUploadResponse
import com.zenbevex.masjiddisplay.protocol.MediaWireContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest

/**
 * LAN transport client for media management on the discovered Display Player.
 *
 * This client handles:
 * - Listing media from the player.
 * - Uploading new media.
 * - Deleting media.
 *
 * Transport is HTTP over the LAN. The credentialId is attached as a header.
 */
class LanMediaTransportClient(
  private val timeoutMillis: Int = 15000
) {

  /**
   * Lists all known media from the discovered display player.
   */
  suspend fun listMedia(
    device: DiscoveredTvService
  ): Result<List<MediaMetadataDto>> = withContext(Dispatchers.IO) {
    // Exceptions, including the error() raised for a non-2xx status below, become a failed Result
    // instead of escaping the coroutine.
    runCatching {
      val url = URL("http://${device.hostAddress}:${device.port}/v1/media/list")
      val conn = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "GET"
        connectTimeout = timeoutMillis
        readTimeout = timeoutMillis
        setRequestProperty("Accept", "application/json")
      }

      val code = conn.responseCode
      // Non-2xx bodies arrive on errorStream, which may be null, so the fallback yields an empty
      // string.
      val stream = if (code in 200..299) conn.inputStream else conn.errorStream
      val json = stream?.bufferedReader()?.use { it.readText() } ?: ""

      if (code !in 200..299) {
        // The server's error body goes into the exception message, so callers can read it from the
        // failed Result.
        error("HTTP $code: $json")
      }

      MediaWireContract.decodeMediaList(json)
    }
  }

  /**
   * Uploads binary media data to the discovered display player via HTTP POST.
   */
  suspend fun uploadMedia(
    device: DiscoveredTvService,
    credentialId: String,
    fileName: String,
    mediaType: String,
    data: ByteArray,
    onProgress: (Float) -> Unit = {}
  ): Result<MediaUploadResponse> = withContext(Dispatchers.IO) {
    runCatching {
      // A lowercase hex digest of the whole payload, sent as a header so the receiver can check it
      // against the bytes it gets.
      val checksum = computeSha256(data)

      val url = URL("http://${device.hostAddress}:${device.port}/v1/media/upload")
      val conn = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        doOutput = true
        connectTimeout = timeoutMillis
        readTimeout = timeoutMillis
        // Content-Length is fixed at data.size, so the loop below must write exactly that many
        // bytes.
        setFixedLengthStreamingMode(data.size)
        setRequestProperty("Content-Type", mediaType)
        setRequestProperty("X-Credential-Id", credentialId)
        setRequestProperty("X-File-Name", fileName)
        setRequestProperty("X-Checksum-SHA256", checksum)
        setRequestProperty("X-Media-Type", mediaType)
      }

      val outputStream = BufferedOutputStream(conn.outputStream)
      var offset = 0
      val chunkSize = 16384

      outputStream.use { out ->
        while (offset < data.size) {
          // The last chunk is the remainder, so 40000 bytes are written as 16384, 16384 and 7232.
          val bytesToWrite = minOf(chunkSize, data.size - offset)
          out.write(data, offset, bytesToWrite)
          offset += bytesToWrite
          // For 40000 bytes, progress is about 0.41, 0.82 and 1.0. Empty data skips the loop, so
          // onProgress is never called and no division by zero occurs.
          val progress = offset.toFloat() / data.size.toFloat()
          onProgress(progress)
        }
        out.flush()
      }

      // Unlike listMedia, this path decodes the body whatever the status code.
      val code = conn.responseCode
      val stream = if (code in 200..299) conn.inputStream else conn.errorStream
      val json = stream?.bufferedReader()?.use { it.readText() } ?: ""

      MediaWireContract.decodeUploadResponse(json)
    }
  }

  /**
   * Deletes a specific media asset from the discovered display player.
   */
  suspend fun deleteMedia(
    device: DiscoveredTvService,
    credentialId: String,
    mediaId: String
  ): Result<MediaDeleteResponse> = withContext(Dispatchers.IO) {
    runCatching {
      // Encoding stops characters such as & or spaces in the id from breaking the query string.
      val encodedId = URLEncoder.encode(mediaId, "UTF-8")
      val url = URL("http://${device.hostAddress}:${device.port}/v1/media/delete?id=$encodedId")
      val conn = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        connectTimeout = timeoutMillis
        readTimeout = timeoutMillis
        setRequestProperty("X-Credential-Id", credentialId)
        setRequestProperty("Accept", "application/json")
      }

      val code = conn.responseCode
      val stream = if (code in 200..299) conn.inputStream else conn.errorStream
      val json = stream?.bufferedReader()?.use { it.readText() } ?: ""

      MediaWireContract.decodeDeleteResponse(json)
    }
  }

  private fun computeSha256(data: ByteArray): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(data)
    // Each byte becomes two hex digits, giving 64 characters.
    return digest.joinToString(separator = "") { "%02x".format(it) }
  }
}
