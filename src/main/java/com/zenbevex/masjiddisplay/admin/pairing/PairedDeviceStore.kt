/*
 * Keeps a single paired TV in private SharedPreferences, so a new save replaces the previous
 * pairing. savePairedDevice writes all fields plus a timestamp, and getPairedDevice reads them
 * back with defaults. updateHostAndPort changes only the address of an existing pairing, and
 * clearPairedDevice removes every key. Writes use apply, so later reads see them at once while the
 * disk write happens in the background.
 */
package com.zenbevex.masjiddisplay.admin.pairing

import android.content.Context
import android.content.SharedPreferences
import com.zenbevex.masjiddisplay.protocol.DiscoveredTvService

class PairedDeviceStore(
    context: Context,
    prefsName: String = PREFS_NAME
) {

    private val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    val credentialId: String?
        get() = prefs.getString(KEY_CREDENTIAL_ID, null)

    /**
     * Pairing counts only when the flag is set and the credential is non-blank, so a stored empty
     * credential reads as unpaired.
     */
    fun isPaired(): Boolean {
        return prefs.getBoolean(KEY_IS_PAIRED, false) &&
            !credentialId.isNullOrBlank()
    }

    fun getPairedDevice(): StoredPairedDevice? {
        if (!isPaired()) return null

        // A missing name or credential yields null rather than a partly filled device.
        val serviceName = prefs.getString(KEY_SERVICE_NAME, null) ?: return null
        val credentialId = prefs.getString(KEY_CREDENTIAL_ID, null) ?: return null
        // Missing address, port or version fall back to local defaults instead of failing.
        val hostAddress = prefs.getString(KEY_HOST_ADDRESS, "127.0.0.1") ?: "127.0.0.1"
        val port = prefs.getInt(KEY_PORT, 8080)
        val protocolVersion = prefs.getInt(KEY_PROTOCOL_VERSION, 1)
        // A missing timestamp becomes the current time, so it changes on every read until one is
        // saved.
        val pairedAt = prefs.getLong(KEY_PAIRED_AT, System.currentTimeMillis())

        return StoredPairedDevice(
            serviceName = serviceName,
            credentialId = credentialId,
            hostAddress = hostAddress,
            port = port,
            protocolVersion = protocolVersion,
            pairedAt = pairedAt
        )
    }

    fun savePairedDevice(
        device: DiscoveredTvService,
        credentialId: String
    ) {
        prefs.edit()
            .putBoolean(KEY_IS_PAIRED, true)
            .putString(KEY_SERVICE_NAME, device.serviceName)
            .putString(KEY_CREDENTIAL_ID, credentialId)
            .putString(KEY_HOST_ADDRESS, device.hostAddress)
            .putInt(KEY_PORT, device.port)
            .putInt(KEY_PROTOCOL_VERSION, device.protocolVersion)
            .putLong(KEY_PAIRED_AT, System.currentTimeMillis())
            .apply()
    }

    fun updateHostAndPort(
        hostAddress: String,
        port: Int
    ) {
        // Does nothing when unpaired, so an address is never stored without a credential.
        if (!isPaired()) return

        prefs.edit()
            .putString(KEY_HOST_ADDRESS, hostAddress)
            .putInt(KEY_PORT, port)
            .apply()
    }

    /**
     * Keys are removed rather than the flag set false, so a later read finds no stale fields.
     */
    fun clearPairedDevice() {
        prefs.edit()
            .remove(KEY_IS_PAIRED)
            .remove(KEY_SERVICE_NAME)
            .remove(KEY_CREDENTIAL_ID)
            .remove(KEY_HOST_ADDRESS)
            .remove(KEY_PORT)
            .remove(KEY_PROTOCOL_VERSION)
            .remove(KEY_PAIRED_AT)
            .apply()
    }

    companion object {
        private const val PREFS_NAME = "masjid_display_admin_paired_device"

        private const val KEY_IS_PAIRED = "is_paired"
        private const val KEY_SERVICE_NAME = "service_name"
        private const val KEY_CREDENTIAL_ID = "credential_id"
        private const val KEY_HOST_ADDRESS = "host_address"
        private const val KEY_PORT = "port"
        private const val KEY_PROTOCOL_VERSION = "protocol_version"
        private const val KEY_PAIRED_AT = "paired_at"
    }
}
