/*
 * Shows whether the admin app is activated on this device and lets the user activate it with a
 * serial number. The activation service is built once over a SharedPreferences-backed store. The
 * activated flag is read at first composition and read again after each attempt. The attempt's
 * outcome becomes a message, with each invalid reason turned into text by reasonText.
 */
package com.zenbevex.masjiddisplay.admin.license

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenbevex.masjiddisplay.license.LicenseActivationService
import com.zenbevex.masjiddisplay.license.LicenseValidationResult

/**
 * Status lisensi aplikasi admin di perangkat ini, dan aktivasi dengan nomor serial yang diperiksa
 * secara offline.
 */
@Composable
fun LicensePanel(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Remembered so the service and its store are created once per composition, not on every
    // recomposition.
    val service = remember { LicenseActivationService(store = SharedPreferencesActivationStore(context)) }
    // A snapshot of the service's state; it changes only when the button handler reads it again.
    var activated by remember { mutableStateOf(service.isActivated()) }
    var serial by remember { mutableStateOf("") }
    var result by remember { mutableStateOf<String?>(null) }

    Column(modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Lisensi", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // When activated, the stored payload's serial id is shown; a missing payload shows an
        // empty id.
        Text(
            if (activated) "Lisensi aktif: ${service.getActivationPayload()?.serialId.orEmpty()}"
            else "Belum diaktivasi"
        )
        OutlinedTextField(
            value = serial,
            onValueChange = { serial = it },
            label = { Text("Nomor serial") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
        )
        // Disabled while the serial is blank, so activate is never called with empty or
        // whitespace-only input.
        Button(
            onClick = {
                result = when (val outcome = service.activate(serial)) {
                    is LicenseValidationResult.Valid -> "Aktivasi berhasil"
                    is LicenseValidationResult.Invalid -> reasonText(outcome.reason)
                }
                activated = service.isActivated()
            },
            enabled = serial.isNotBlank(),
        ) { Text("Aktivasi") }
        result?.let { Text(it) }
    }
}

/**
 * As an expression over the enum this must be exhaustive, so adding a reason fails to compile
 * until it has a text.
 */
private fun reasonText(reason: LicenseValidationResult.Reason): String = when (reason) {
    LicenseValidationResult.Reason.MALFORMED -> "Format nomor serial tidak dikenali."
    LicenseValidationResult.Reason.INVALID_PAYLOAD -> "Nomor serial bukan untuk produk ini."
    LicenseValidationResult.Reason.SIGNATURE_MISMATCH -> "Tanda tangan nomor serial tidak cocok."
    LicenseValidationResult.Reason.INVALID_VERIFIER -> "Kunci verifikasi lisensi tidak tersedia di aplikasi ini."
}
