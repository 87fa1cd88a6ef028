/*
 * Enumerates the admin configuration screens, with REVIEW declared first.
 */
package com.zenbevex.masjiddisplay.admin.config

internal enum class AdminConfigScreen {
    REVIEW,
    HOME, MOSQUE, PRAYER, IQAMAH, FRIDAY, ANNOUNCEMENTS, APPEARANCE, DEVICE,
}
