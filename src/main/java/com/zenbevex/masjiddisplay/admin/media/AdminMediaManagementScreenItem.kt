/*
 * Renders one media list entry as a rounded card inside a lazy list; the instance holds the whole
 * list and a shared delete-confirmation state, and invoke picks the entry by index and hands both
 * to the card content.
 */
package com.zenbevex.masjiddisplay.admin.media

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenbevex.masjiddisplay.protocol.MediaMetadataDto

/**
 * Renders one entry of the media list as a card.
 */
class AdminMediaManagementScreenItem(
    private val items: List<MediaMetadataDto>,
    private val deleteConfirmItem: MutableState<MediaMetadataDto?>,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or this lookup throws IndexOutOfBoundsException.
        val item = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = AdminSurface),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        ) {
            // The same MutableState is passed on, so any write the card content makes is seen by
            // every other reader of deleteConfirmItem.
            MediaItemCardContent(item, deleteConfirmItem)
        }
    }
}
