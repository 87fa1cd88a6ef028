package com.zenbevex.masjiddisplay.admin.config

/** The TV's screens that the display preview can show, each with its chip label and description. */
enum class PreviewDisplayState(val label: String, val description: String) {
    NORMAL("Normal", "Tampilan harian: jam, tanggal, jadwal sholat, media dan pengumuman berjalan."),
    APPROACHING("Menjelang Adzan", "Hitung mundur beberapa menit sebelum waktu adzan tiba."),
    ADHAN("Adzan", "Tampil saat adzan berkumandang pada waktu sholat."),
    IQAMAH("Iqamah", "Hitung mundur dari adzan menuju iqamah."),
    PRAYER("Sholat", "Layar tenang selama sholat berjamaah berlangsung."),
    FRIDAY("Jumat", "Tampil selama khotbah dan sholat Jumat."),
    NOTICE("Pengumuman", "Pengumuman masjid tampil satu layar penuh."),
}
