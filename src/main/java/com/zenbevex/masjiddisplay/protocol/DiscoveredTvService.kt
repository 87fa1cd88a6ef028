package com.zenbevex.masjiddisplay.protocol

/**
 * A TV display player reachable on the LAN, as the admin app pairs with it and talks to it.
 */
data class DiscoveredTvService(
    val serviceName: String,
    val hostAddress: String,
    val port: Int,
    val protocolVersion: Int = 1
)
