/*
 * Models a save's lifecycle as Idle, Sending, Saved, or Error.
 */
package com.zenbevex.masjiddisplay.admin.config

// ── Save lifecycle state ──────────────────────────────────────────────────────

sealed interface ConfigSaveState {
    data object Idle : ConfigSaveState
    data object Sending : ConfigSaveState
    data object Saved : ConfigSaveState
    /**
     * Only Error carries data, its message.
     */
    data class Error(val message: String) : ConfigSaveState
}
