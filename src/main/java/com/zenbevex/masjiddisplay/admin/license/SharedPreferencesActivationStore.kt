/*
 * Persists the admin terminal's license activation in a private SharedPreferences file.
 * persistActivation writes a flag, the payload fields and a timestamp in one edit, isActivated
 * reads the flag, and getActivationPayload rebuilds the payload from those keys. clearActivation
 * removes every key that persistActivation writes.
 */
package com.zenbevex.masjiddisplay.admin.license

import android.content.Context
import android.content.SharedPreferences
import com.zenbevex.masjiddisplay.license.ActivationStore
import com.zenbevex.masjiddisplay.license.LicensePayload

/**
 * SharedPreferences-backed [ActivationStore] that persists whether the admin
 * terminal has been licensed on this device.
 */
class SharedPreferencesActivationStore(
    context: Context,
    prefsName: String = PREFS_NAME,
) : ActivationStore {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    override fun isActivated(): Boolean =
        prefs.getBoolean(KEY_IS_ACTIVATED, false)

    override fun persistActivation(payload: LicensePayload) {
        // apply() writes to disk in the background, but reads from this same prefs object see the
        // new values at once.
        prefs.edit()
            .putBoolean(KEY_IS_ACTIVATED, true)
            .putInt(KEY_VERSION, payload.version)
            .putString(KEY_PRODUCT_CODE, payload.productCode)
            .putString(KEY_SERIAL_ID, payload.serialId)
            .putLong(KEY_ACTIVATED_AT, System.currentTimeMillis())
            .apply()
    }

    override fun getActivationPayload(): LicensePayload? {
        if (!isActivated()) return null

        // A stored activation with no version key reads back as version 1.
        val version = prefs.getInt(KEY_VERSION, 1)
        // A set flag with a missing product code or serial still yields null, so callers get no
        // partial payload.
        val productCode = prefs.getString(KEY_PRODUCT_CODE, null) ?: return null
        val serialId = prefs.getString(KEY_SERIAL_ID, null) ?: return null

        return LicensePayload(
            version = version,
            productCode = productCode,
            serialId = serialId,
        )
    }

    /** Removes all stored activation data; not part of [ActivationStore]. */
    fun clearActivation() {
        prefs.edit()
            .remove(KEY_IS_ACTIVATED)
            .remove(KEY_VERSION)
            .remove(KEY_PRODUCT_CODE)
            .remove(KEY_SERIAL_ID)
            .remove(KEY_ACTIVATED_AT)
            .apply()
    }

    companion object {
        /**
         * Renaming any of these makes existing stored activations unreadable, so the device would
         * read as not activated.
         */
        private const val PREFS_NAME = "masjid_display_admin_license"
        private const val KEY_IS_ACTIVATED = "license_is_activated"
        private const val KEY_VERSION = "license_version"
        private const val KEY_PRODUCT_CODE = "license_product_code"
        private const val KEY_SERIAL_ID = "license_serial_id"
        private const val KEY_ACTIVATED_AT = "license_activated_at"
    }
}
