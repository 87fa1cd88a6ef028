package com.zenbevex.masjiddisplay.admin.pairing

import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * LAN client for pairing with a display player: sends the secret (and session) read from the
 * TV's QR code or typed code, and gets back the credential id that later requests carry.
 */
class LanPairingClient(
  private val timeoutMillis: Int = 15000
) {

  suspend fun pair(
    device: DiscoveredTvService,
    pairing: ParsedQrPairing
  ): Result<String> = withContext(Dispatchers.IO) {
    runCatching {
      val body = JSONObject()
        .put("secret", pairing.secret)
        .putOpt("sessionId", pairing.sessionId)
        .toString()
        .toByteArray(Charsets.UTF_8)

      val url = URL("http://${device.hostAddress}:${device.port}/v1/pair")
      val conn = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        doOutput = true
        connectTimeout = timeoutMillis
        readTimeout = timeoutMillis
        setFixedLengthStreamingMode(body.size)
        setRequestProperty("Content-Type", "application/json")
        setRequestProperty("Accept", "application/json")
      }
      conn.outputStream.use { it.write(body) }

      val code = conn.responseCode
      val stream = if (code in 200..299) conn.inputStream else conn.errorStream
      val json = stream?.bufferedReader()?.use { it.readText() } ?: ""

      if (code !in 200..299) {
        // The TV explains a refusal in "message"; any other body is shown with the status.
        error(runCatching { JSONObject(json).getString("message") }.getOrDefault("HTTP $code: $json"))
      }

      JSONObject(json).getString("credentialId")
    }
  }
}
