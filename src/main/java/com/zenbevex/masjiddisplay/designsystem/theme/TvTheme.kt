package com.zenbevex.masjiddisplay.designsystem.theme

/** The layouts the TV can show in its normal state; [id] is what the configuration stores. */
enum class TvTheme(val id: String, val displayName: String) {
    HORIZONTAL_CLASSIC("horizontal_classic", "Horizontal Klasik"),
    SIDEBAR_CLASSIC("sidebar_classic", "Sidebar Klasik"),
    SIDEBAR_MODERN("sidebar_modern", "Sidebar Modern"),
    PRISM_HORIZON("prism_horizon", "Prism Horizon"),
    PRISM_SIDEBAR("prism_sidebar", "Prism Sidebar"),
    ROYAL_OBSIDIAN("royal_obsidian", "Royal Obsidian"),
    OTTOMAN_SAGE("ottoman_sage", "Ottoman Sage"),
    ANDALUSIAN_TERRACOTTA("andalusian_terracotta", "Andalusian Terracotta"),
    EMERALD_PAVILION("emerald_pavilion", "Emerald Pavilion");

    companion object {
        /** An unknown id falls back to the first theme. */
        fun fromId(id: String): TvTheme = entries.firstOrNull { it.id == id } ?: entries.first()
    }
}
