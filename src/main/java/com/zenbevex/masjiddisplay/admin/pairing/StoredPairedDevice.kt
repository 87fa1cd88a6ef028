/*
 * Paired device record whose pairedAt defaults to creation time; toDiscoveredService builds a
 * DiscoveredTvService from name, address, port and version, leaving out credentialId.
 */
package com.zenbevex.masjiddisplay.admin.pairing

import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService

data class StoredPairedDevice(
    val serviceName: String,
    val credentialId: String,
    val hostAddress: String,
    val port: Int,
    val protocolVersion: Int = 1,
    val pairedAt: Long = System.currentTimeMillis()
) {
    fun toDiscoveredService(): DiscoveredTvService = DiscoveredTvService(
        serviceName,
        hostAddress,
        port,
        protocolVersion
    )
}
