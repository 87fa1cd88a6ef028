/*
 * Helpers the admin tests share so they can reach a TvDisplayStub the way the app reaches a real
 * TV.
 */
package com.zenbevex.masjiddisplay.admin

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.zenbevex.masjiddisplay.admin.pairing.LanPairingClient
import com.zenbevex.masjiddisplay.admin.pairing.PairedDeviceStore
import com.zenbevex.masjiddisplay.admin.pairing.PairingQrPayloadParser
import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService
import com.zenbevex.masjiddisplay.tvstub.TvDisplayStub
import kotlinx.coroutines.runBlocking

/**
 * This is read afresh on each use, from the AndroidX test ApplicationProvider.
 */
val appContext: Context get() = ApplicationProvider.getApplicationContext()

/**
 * Polls for up to 15 s until at least one node shows the text. If none does, waitUntil throws and
 * the test fails.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * The loopback address serves as both name and host, with the stub's port and protocol 1.
 */
fun TvDisplayStub.device() = DiscoveredTvService("127.0.0.1", "127.0.0.1", port(), 1)

/** Pairs with [tv] through the app's own client and remembers it as the app does. */
fun pairAndStore(tv: TvDisplayStub): String {
    val credentialId = runBlocking {
        // runBlocking blocks the test thread until pairing finishes. A payload that does not parse
        // fails on !!, and a failed pairing is rethrown by getOrThrow.
        LanPairingClient().pair(tv.device(), PairingQrPayloadParser.parse(tv.pairingPayload())!!).getOrThrow()
    }
    // The device is saved so that a MainActivity launched afterwards starts already paired.
    PairedDeviceStore(appContext).savePairedDevice(tv.device(), credentialId)
    return credentialId
}
