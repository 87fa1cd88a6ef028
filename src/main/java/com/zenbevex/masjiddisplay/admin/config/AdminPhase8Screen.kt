package com.zenbevex.masjiddisplay.admin.config

internal enum class AdminPhase8Screen {
    /**
     * Declared first, so REVIEW has ordinal zero and leads the entries.
     */
    REVIEW,
    HOME, MOSQUE, PRAYER, IQAMAH, FRIDAY, ANNOUNCEMENTS, APPEARANCE, DEVICE,
}
