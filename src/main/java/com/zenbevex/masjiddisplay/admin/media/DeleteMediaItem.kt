package com.zenbevex.masjiddisplay.admin.media

import androidx.compose.runtime.MutableState

import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService
import com.zenbevex.masjiddisplay.protocol.MediaDeleteResponse
import com.zenbevex.masjiddisplay.protocol.MediaMetadataDto

import kotlinx.coroutines.CoroutineScope

/**
 * Deletes [target] on the device and reloads the list; a delete that the device rejects or that
 * fails is reported in [errorMessage] instead.
 */
internal suspend fun deleteMediaItem(
    client: LanMediaTransportClient,
    service: DiscoveredTvService,
    credentialId: String,
    target: MediaMetadataDto,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    mediaList: MutableState<List<MediaMetadataDto>>,
) {
    // The reload waits for this call to return; if it throws, the exception propagates and
    // refreshList never runs.
    client.deleteMedia(service, credentialId, target.id)
        .onSuccess {
            if (it is MediaDeleteResponse.Rejected) errorMessage.value = "Gagal menghapus foto di TV: ${it.message}"
            else refreshList(scope, isLoading, errorMessage, client, service, mediaList)
        }
        .onFailure { errorMessage.value = "Gagal menghapus foto di TV: ${it.message}" }
}
