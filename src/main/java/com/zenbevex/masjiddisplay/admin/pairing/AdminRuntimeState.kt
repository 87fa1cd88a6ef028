/*
 * Models the pairing flow as one sealed state: discovering, a list of found devices, pairing with
 * one device, paired with a credential id, or an error message.
 */
package com.zenbevex.masjiddisplay.admin.pairing

import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService

sealed interface AdminRuntimeState {

    data object Discovering : AdminRuntimeState

    data class Devices(
        val items: List<DiscoveredTvService>
    ) : AdminRuntimeState

    data class Pairing(
        val device: DiscoveredTvService
    ) : AdminRuntimeState

    data class Paired(
        val device: DiscoveredTvService,
        val credentialId: String
    ) : AdminRuntimeState

    data class Error(
        val message: String
    ) : AdminRuntimeState
}
