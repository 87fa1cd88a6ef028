/*
 * Root composable of the admin app. It keeps four pieces of remembered state: the pairing runtime
 * state restored from the paired-device store, the operational draft, the selected tab and whether
 * the scanner is open. It draws one screen from them. A scanned code goes to pairWith, which
 * parses it, finds the target TV, sets the state to Pairing and pairs on a coroutine, saving the
 * device and credential when that succeeds. Tabs edit the draft by copying it, and HomeBody only
 * shows the state and reports scan and forget back here, where the store is cleared.
 */
package com.zenbevex.masjiddisplay.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenbevex.masjiddisplay.admin.config.AdminDisplayPreviewScreen
import com.zenbevex.masjiddisplay.admin.config.AdminNavTab
import com.zenbevex.masjiddisplay.admin.config.AdminOperationalDraft
import com.zenbevex.masjiddisplay.admin.license.LicensePanel
import com.zenbevex.masjiddisplay.admin.media.AdminMediaManagementScreen
import com.zenbevex.masjiddisplay.admin.pairing.AdminQrScannerScreen
import com.zenbevex.masjiddisplay.admin.pairing.AdminRuntimeState
import com.zenbevex.masjiddisplay.admin.pairing.LanPairingClient
import com.zenbevex.masjiddisplay.admin.pairing.PairedDeviceStore
import com.zenbevex.masjiddisplay.admin.pairing.PairingQrPayloadParser
import com.zenbevex.masjiddisplay.admin.setup.MosqueSetupScreen
import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService
import kotlinx.coroutines.launch

/**
 * The admin app's shell: the pairing state, the draft being set up and the selected tab, with a
 * navigation bar over the tabs; the QR scanner takes the whole screen while it is open.
 */
@Composable
fun AdminApp() {
    val context = LocalContext.current
    // Remembered so one store instance lives across recompositions and serves the initial read,
    // the save after pairing and the forget action.
    val store = remember { PairedDeviceStore(context) }
    val pairingClient = remember { LanPairingClient() }
    // Pairing coroutines run in this composition-bound scope, so they are cancelled if AdminApp
    // leaves the composition before the request ends.
    val scope = rememberCoroutineScope()
    // null: not paired.
    var runtimeState by remember {
        // Read once at first composition: a TV saved earlier starts the app straight in Paired
        // with its stored credential and no network call.
        mutableStateOf<AdminRuntimeState?>(
            store.getPairedDevice()?.let { AdminRuntimeState.Paired(it.toDiscoveredService(), it.credentialId) }
        )
    }
    // Written by the PRAYER and CONTENT tabs and read by APPEARANCE; it is only remembered here,
    // not written to the store.
    var draft by remember { mutableStateOf(AdminOperationalDraft()) }
    var selectedTab by remember { mutableStateOf(AdminNavTab.HOME) }
    // While true the scanner replaces the whole scaffold, navigation bar included.
    var scannerOpen by remember { mutableStateOf(false) }

    // The payload's host names the TV; a code without one pairs again with the TV already stored.
    fun pairWith(code: String) {
        // Closed before parsing, so an unreadable code also returns to the tabs.
        scannerOpen = false
        // A code that does not parse is ignored and the runtime state stays as it was.
        val parsed = PairingQrPayloadParser.parse(code) ?: return
        // The host serves as both service name and address, and the port falls back to 8080. For
        // example, a payload with host h and no port targets h:8080 with the payload's version.
        val device = parsed.host?.let { DiscoveredTvService(it, it, parsed.port ?: 8080, parsed.version) }
            ?: store.getPairedDevice()?.toDiscoveredService()
        // No host in the code and no stored TV leaves nothing to connect to, so the error is shown
        // on the home body.
        if (device == null) {
            runtimeState = AdminRuntimeState.Error("TV belum dikenal. Pindai QR Code yang tampil di layar TV.")
            return
        }
        // Set before the request starts so HomeBody shows the connecting message while it runs.
        runtimeState = AdminRuntimeState.Pairing(device)
        scope.launch {
            // The device is saved only on success, and it is saved before the state turns Paired.
            // A failure keeps the old stored device and shows the exception message.
            pairingClient.pair(device, parsed)
                .onSuccess { credentialId ->
                    store.savePairedDevice(device, credentialId)
                    runtimeState = AdminRuntimeState.Paired(device, credentialId)
                }
                .onFailure { runtimeState = AdminRuntimeState.Error("Gagal terhubung ke TV: ${it.message}") }
        }
    }

    // The admin's light scheme is built from colour resources, and the accent is reused as
    // primary.
    val accent = colorResource(R.color.admin_accent)
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = accent,
            onPrimary = colorResource(R.color.admin_on_accent),
            background = colorResource(R.color.admin_background),
            surface = colorResource(R.color.admin_surface),
            error = colorResource(R.color.admin_error),
        )
    ) {
        if (scannerOpen) {
            AdminQrScannerScreen(onCodeScanned = ::pairWith, onBack = { scannerOpen = false })
        } else {
            // Shared by the HOME tab and the MEDIA fallback, so both draw the same pairing
            // controls.
            val home: @Composable () -> Unit = {
                HomeBody(
                    state = runtimeState,
                    onScan = { scannerOpen = true },
                    onForget = {
                        store.clearPairedDevice()
                        runtimeState = null
                    },
                )
            }
            Scaffold(
                bottomBar = {
                    NavigationBar(containerColor = colorResource(R.color.admin_surface)) {
                        // One bar item per AdminNavTab entry, in declaration order; clicking it
                        // only changes selectedTab.
                        AdminNavTab.entries.forEach { tab ->
                            NavigationBarItem(
                                selected = selectedTab == tab,
                                onClick = { selectedTab = tab },
                                icon = { Icon(tab.icon, contentDescription = null) },
                                label = { Text(tab.label, fontSize = 10.sp, maxLines = 1) },
                            )
                        }
                    }
                },
                containerColor = colorResource(R.color.admin_background),
            ) { innerPadding ->
                Box(Modifier.fillMaxSize().padding(innerPadding)) {
                    // Passed as the back action of the screens that have one, and it returns to
                    // the HOME tab.
                    val backToHome = { selectedTab = AdminNavTab.HOME }
                    when (selectedTab) {
                        AdminNavTab.HOME -> home()
                        // The setup screen gets only the mosque part of the draft and writes its
                        // changes back by copying the whole draft.
                        AdminNavTab.PRAYER -> MosqueSetupScreen(draft.mosque, { draft = draft.copy(mosque = it) })
                        // The running announcement is edited in place, and each keystroke replaces
                        // the draft with a copy.
                        AdminNavTab.CONTENT -> OutlinedTextField(
                            value = draft.announcement,
                            onValueChange = { draft = draft.copy(announcement = it) },
                            label = { Text("Pengumuman berjalan") },
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                        )
                        // Media management needs the paired device and credential, so until
                        // pairing succeeds this tab shows the home body instead.
                        AdminNavTab.MEDIA -> when (val state = runtimeState) {
                            is AdminRuntimeState.Paired ->
                                AdminMediaManagementScreen(state.device, state.credentialId, onBack = backToHome)
                            else -> home()
                        }
                        // The preview reads the whole draft, including unsaved edits from the
                        // other tabs.
                        AdminNavTab.APPEARANCE -> AdminDisplayPreviewScreen(draft, onBack = backToHome)
                        AdminNavTab.SETTINGS -> LicensePanel()
                    }
                }
            }
        }
    }
}

/** The paired TV, or how to pair one, and any pairing error. */
@Composable
private fun HomeBody(state: AdminRuntimeState?, onScan: () -> Unit, onForget: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Masjid Display Admin", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // A null state, meaning not paired, falls to the else branch and shows the same text as an
        // error without its message.
        when (state) {
            is AdminRuntimeState.Paired -> {
                Text("Terhubung ke TV: ${state.device.serviceName}", fontWeight = FontWeight.Bold)
                Text("${state.device.hostAddress}:${state.device.port}")
            }
            is AdminRuntimeState.Pairing -> Text("Menghubungkan ke ${state.device.hostAddress}:${state.device.port}…")
            is AdminRuntimeState.Error -> {
                Text("Belum terhubung ke TV")
                Text(state.message, color = colorResource(R.color.admin_error))
            }
            else -> Text("Belum terhubung ke TV")
        }
        Button(
            onClick = onScan,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.admin_accent)),
        ) { Text("Pindai QR TV") }
        // Forgetting is offered only when paired; it clears the store and sets the state to null.
        if (state is AdminRuntimeState.Paired) {
            OutlinedButton(onClick = onForget, modifier = Modifier.fillMaxWidth()) { Text("Lupakan TV") }
        }
    }
}
