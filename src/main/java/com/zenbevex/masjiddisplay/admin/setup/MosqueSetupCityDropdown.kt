/*
 * Shows the editable city field and its suggestion menu inside a mosque setup dropdown box. Typing
 * copies the draft with the new location label and passes that copy to onDraftChanged. One shared
 * MutableState holds whether the menu is open: the trailing icon and the menu read it, dismissing
 * sets it false, and the menu items get it too.
 */
package com.zenbevex.masjiddisplay.admin.setup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * City/location field with its dropdown menu, used inside the mosque setup [ExposedDropdownMenuBox].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.MosqueSetupCityDropdown(
    draft: MosqueSetupDraft,
    validation: MosqueSetupValidation,
    onDraftChanged: (MosqueSetupDraft) -> Unit,
    isCityDropdownExpanded: MutableState<Boolean>
) {
    // menuAnchor places the dropdown relative to this field; the field is marked as an error
    // whenever validation holds an entry for the location label.
    OutlinedTextField(
        value = draft.locationLabel,
        onValueChange = { onDraftChanged(draft.copy(locationLabel = it)) },
        label = { Text("City / area") },
        modifier = Modifier
            .fillMaxWidth()
            .menuAnchor(),
        leadingIcon = { Icon(Icons.Default.Place, contentDescription = null) },
        trailingIcon = { CityFieldTrailingIcon(isExpanded = isCityDropdownExpanded.value) },
        isError = validation[MosqueSetupField.LOCATION_LABEL] != null,
        supportingText = { Text("Mosque city for reference on display") }
    )
    // The menu is visible only while the shared flag is true; any dismiss request closes it.
    ExposedDropdownMenu(
        expanded = isCityDropdownExpanded.value,
        onDismissRequest = { isCityDropdownExpanded.value = false }
    ) {
        // The items receive the MutableState object, not its value, so they can change whether the
        // menu is open.
        CityDropdownMenuItems(
            onDraftChanged = onDraftChanged,
            draft = draft,
            isCityDropdownExpanded = isCityDropdownExpanded
        )
    }
}
