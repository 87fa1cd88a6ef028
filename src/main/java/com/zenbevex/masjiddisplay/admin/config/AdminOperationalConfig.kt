package com.zenbevex.masjiddisplay.admin.config

import com.zenbevex.masjiddisplay.protocol.TvConfigUpdateRequest

/**
 * Taken from the protocol type so admin code and requests share one set of prayer names.
 */
private val prayers: Set<String> = TvConfigUpdateRequest.canonicalPrayerNames
