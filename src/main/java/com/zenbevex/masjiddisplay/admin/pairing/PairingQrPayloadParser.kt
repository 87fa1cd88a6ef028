package com.zenbevex.masjiddisplay.admin.pairing

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object PairingQrPayloadParser {

    fun parse(raw: String): ParsedQrPairing? {
        val text = raw.trim()
        if (text.isBlank()) return null

        // Without a non-blank secret parameter control falls through, and since the URI does not
        // start with "{", the whole URI becomes the secret.
        if (text.startsWith("masjiddisplay://pair", ignoreCase = true)) {
            val queryIndex = text.indexOf('?')
            if (queryIndex != -1 && queryIndex < text.length - 1) {
                val params = parseQuery(text.substring(queryIndex + 1))
                val secret = params["secret"]
                if (!secret.isNullOrBlank()) {
                    // host wins over ip; port=70000 or port=abc gives null, and a missing or
                    // non-numeric v gives version 1.
                    return ParsedQrPairing(
                        secret = secret.trim(),
                        sessionId = params["session"]?.trim(),
                        host = (params["host"] ?: params["ip"])?.trim()?.ifBlank { null },
                        port = params["port"]?.toIntOrNull()?.takeIf { it in 1..65535 },
                        version = params["v"]?.toIntOrNull() ?: 1
                    )
                }
            }
        }

        if (text.startsWith("{") && text.endsWith("}")) {
            // Matches only quoted values without embedded quotes, taking the first occurrence
            // anywhere in the text; secret is preferred over oneTimeSecret.
            val secret = Regex("\"secret\"\\s*:\\s*\"([^\"]+)\"").find(text)?.groupValues?.get(1)
                ?: Regex("\"oneTimeSecret\"\\s*:\\s*\"([^\"]+)\"").find(text)?.groupValues?.get(1)
            if (secret != null) {
                // Port and version need unquoted digits, so "port":"8080" leaves port null.
                return ParsedQrPairing(
                    secret = secret.trim(),
                    sessionId = Regex("\"sessionId\"\\s*:\\s*\"([^\"]+)\"").find(text)?.groupValues?.get(1)?.trim(),
                    host = Regex("\"host\"\\s*:\\s*\"([^\"]+)\"").find(text)?.groupValues?.get(1)?.trim()?.ifBlank { null },
                    port = Regex("\"port\"\\s*:\\s*(\\d+)").find(text)?.groupValues?.get(1)?.toIntOrNull()?.takeIf { it in 1..65535 },
                    version = Regex("\"version\"\\s*:\\s*(\\d+)").find(text)?.groupValues?.get(1)?.toIntOrNull() ?: 1
                )
            }
        }

        // Any other payload is taken as the bare secret.
        return ParsedQrPairing(secret = text)
    }

    /**
     * Segments without '=' are dropped, limit 2 keeps later '=' in the value (secret=a=b gives
     * a=b), and a repeated key keeps its last value.
     */
    private fun parseQuery(queryString: String): Map<String, String> {
        return queryString.split('&')
            .filter { it.contains('=') }
            .associate { segment ->
                val parts = segment.split('=', limit = 2)
                // URLDecoder turns '+' into a space; a malformed escape keeps the raw text.
                val key = runCatching { URLDecoder.decode(parts[0], StandardCharsets.UTF_8.name()) }.getOrDefault(parts[0])
                val value = runCatching { URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name()) }.getOrDefault(parts[1])
                key to value
            }
    }
}
