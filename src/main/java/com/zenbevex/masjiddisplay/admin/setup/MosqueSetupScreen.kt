/*
 * Edits the mosque draft without owning it. Each change goes out as a copy through onDraftChanged,
 * and the caller passes the new draft back in. Validation is recomputed from the draft on every
 * composition and drives the error state of the name field. The location comes either from a city
 * preset or from the device's last known GPS location. The GPS button checks location permission
 * first and asks for it when missing. Only the dropdown's open flag and the GPS message are held
 * here.
 */
package com.zenbevex.masjiddisplay.admin.setup

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

/**
 * Either permission is enough; both are requested together so the user can grant only the coarse
 * one.
 */
private val LocationPermissions =
    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * Form nama dan lokasi masjid: kota dipilih dari preset atau diisi dari lokasi GPS perangkat.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MosqueSetupScreen(
    draft: MosqueSetupDraft,
    onDraftChanged: (MosqueSetupDraft) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Empty when name and location label are both filled; each blank field adds one message under
    // its key.
    val validation = validateMosqueSetup(draft)
    // Kept as a MutableState, not a delegated var, so the dropdown helpers can close the menu
    // themselves after a pick.
    val isCityDropdownExpanded = remember { mutableStateOf(false) }
    var gpsMessage by remember { mutableStateOf<String?>(null) }

    // Koordinat dan zona waktu diisi dari GPS; label kota diisi koordinat hanya bila masih kosong.
    fun fillFromGps() {
        // Only the last known location is used, with no fresh fix requested, so a device without a
        // cached location gets the message below.
        val location = GpsLocationHelper.getLastKnownLocation(context)
        // A successful read clears any earlier message.
        gpsMessage = if (location == null) "Lokasi GPS belum tersedia. Aktifkan lokasi lalu coba lagi." else null
        if (location != null) {
            onDraftChanged(
                draft.copy(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    timezoneId = location.timezoneId,
                    locationLabel = draft.locationLabel.ifBlank { "${location.latitude}, ${location.longitude}" }
                )
            )
        }
    }

    // Any grant in the result is enough to fill from GPS; refusing both shows the refusal message
    // instead.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { grants ->
        if (grants.values.any { it }) fillFromGps() else gpsMessage = "Izin lokasi tidak diberikan."
    }

    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Data Masjid", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // The error flag and supporting text come from the same validation entry. The
        // supporting-text lambda is built only when a message exists.
        OutlinedTextField(
            value = draft.name,
            onValueChange = { onDraftChanged(draft.copy(name = it)) },
            label = { Text("Nama masjid") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            isError = validation[MosqueSetupField.NAME] != null,
            supportingText = validation[MosqueSetupField.NAME]?.let { message -> { Text(message) } },
        )
        // The box's expanded flag and its change callback share the remembered state that the menu
        // items also reset.
        ExposedDropdownMenuBox(
            expanded = isCityDropdownExpanded.value,
            onExpandedChange = { isCityDropdownExpanded.value = it },
        ) {
            MosqueSetupCityDropdown(draft, validation, onDraftChanged, isCityDropdownExpanded)
        }
        // Already-granted permission skips the system dialog and fills at once; otherwise the
        // launcher's callback does the fill.
        OutlinedButton(
            onClick = {
                val granted = LocationPermissions.any {
                    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
                }
                if (granted) fillFromGps() else permissionLauncher.launch(LocationPermissions)
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Icon(Icons.Default.MyLocation, contentDescription = null)
            Text("Gunakan Lokasi GPS", modifier = Modifier.padding(start = 8.dp))
        }
        // Covers three cases: no cached location, refused permission, or nothing at all once a
        // fill succeeds.
        gpsMessage?.let { Text(it, color = Color(0xFFBA1A1A), fontSize = 13.sp) }
        // Read-only lines showing what the draft currently holds, whether set by a preset or by
        // GPS.
        Text("Koordinat: ${draft.latitude}, ${draft.longitude}")
        Text("Zona waktu: ${draft.timezoneId}")
        Text("Metode perhitungan: ${draft.prayerMethod.displayName}")
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CityFieldTrailingIcon(isExpanded: Boolean) {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded)
}

/** One menu item per city preset; a pick copies its place into the draft and closes the menu. */
@Composable
fun CityDropdownMenuItems(
    onDraftChanged: (MosqueSetupDraft) -> Unit,
    draft: MosqueSetupDraft,
    isCityDropdownExpanded: MutableState<Boolean>,
) {
    // A pick overwrites the label, coordinates and timezone together. Name and prayer method stay
    // as they were, and the menu closes after the change is sent.
    IndonesianCityPresets.list.forEach { city ->
        DropdownMenuItem(
            text = { Text(city.displayLabel) },
            onClick = {
                onDraftChanged(
                    draft.copy(
                        locationLabel = city.displayLabel,
                        latitude = city.latitude,
                        longitude = city.longitude,
                        timezoneId = city.timezoneId
                    )
                )
                isCityDropdownExpanded.value = false
            },
        )
    }
}
