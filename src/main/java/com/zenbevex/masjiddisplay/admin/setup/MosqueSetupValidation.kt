package com.zenbevex.masjiddisplay.admin.setup

/** Field form setup masjid yang diperiksa. */
enum class MosqueSetupField {
    NAME,
    LOCATION_LABEL
}

/** Pesan kesalahan per field; field yang sudah benar tidak punya entri. */
typealias MosqueSetupValidation = Map<MosqueSetupField, String>

fun validateMosqueSetup(draft: MosqueSetupDraft): MosqueSetupValidation = buildMap {
    if (draft.name.isBlank()) put(MosqueSetupField.NAME, "Nama masjid wajib diisi")
    if (draft.locationLabel.isBlank()) put(MosqueSetupField.LOCATION_LABEL, "Kota wajib diisi")
}
