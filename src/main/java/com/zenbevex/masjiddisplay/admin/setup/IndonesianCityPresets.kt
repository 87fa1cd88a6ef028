/*
 * Holds a fixed table of Indonesian cities and regencies, each a CityPreset with coordinates and
 * an IANA timezone ID. The object exposes one read-only list, built once when the object is first
 * accessed and shared by every caller after that. Every entry uses one of three timezone IDs:
 * Asia/Jakarta, Asia/Makassar or Asia/Jayapura. The entries come in two blocks: larger cities
 * first, then other cities and DI Yogyakarta regencies.
 */
package com.zenbevex.masjiddisplay.admin.setup

/**
 * Daftar kota-kota besar di Indonesia beserta koordinat latitude, longitude,
 * dan IANA Timezone ID untuk kebutuhan perhitungan jadwal sholat.
 *
 * Timezone di Indonesia terbagi menjadi 3 zona:
 * - WIB  (UTC+7): Asia/Jakarta   – Sumatera, Jawa, Kalimantan Barat/Tengah
 * - WITA (UTC+8): Asia/Makassar  – Bali NTB NTT, Kalimantan Selatan/Timur/Utara, Sulawesi
 * - WIT  (UTC+9): Asia/Jayapura  – Maluku, Papua
 */
object IndonesianCityPresets {

    /**
     * Entries keep the order of this listOf call, and nothing here sorts them. A new city must be
     * added to this literal, since the declared type is a read-only List. Latitude is negative
     * south of the equator: Kota Bandung is -6.9175, while Kota Medan is 3.5952 to the north. Each
     * timezone is set per entry and cannot be inferred from longitude. For example, Kota
     * Palangkaraya at 113.9167 is Asia/Jakarta, but Kota Banjarmasin at 114.5908 is Asia/Makassar.
     * displayLabel joins the two names as they stand, so the first entry shows as "DKI Jakarta,
     * DKI Jakarta".
     */
    val list: List<CityPreset> = listOf(
        // ─── Kota-kota besar ────────────────────────────────────────────────
        CityPreset("DKI Jakarta",       "DKI Jakarta",          -6.2088, 106.8456, "Asia/Jakarta"),
        CityPreset("Kota Bandung",      "Jawa Barat",           -6.9175, 107.6191, "Asia/Jakarta"),
        CityPreset("Kota Surabaya",     "Jawa Timur",           -7.2575, 112.7521, "Asia/Jakarta"),
        CityPreset("Kota Semarang",     "Jawa Tengah",          -6.9667, 110.4167, "Asia/Jakarta"),
        CityPreset("Kota Yogyakarta",   "DI Yogyakarta",        -7.7956, 110.3695, "Asia/Jakarta"),
        CityPreset("Kota Medan",        "Sumatera Utara",        3.5952,  98.6722, "Asia/Jakarta"),
        CityPreset("Kota Makassar",     "Sulawesi Selatan",     -5.1477, 119.4327, "Asia/Makassar"),
        CityPreset("Kota Palembang",    "Sumatera Selatan",     -2.9761, 104.7754, "Asia/Jakarta"),
        CityPreset("Kota Tangerang",    "Banten",               -6.1783, 106.6319, "Asia/Jakarta"),
        CityPreset("Kota Bekasi",       "Jawa Barat",           -6.2383, 106.9756, "Asia/Jakarta"),
        CityPreset("Kota Depok",        "Jawa Barat",           -6.4025, 106.7942, "Asia/Jakarta"),
        CityPreset("Kota Bogor",        "Jawa Barat",           -6.5971, 106.8060, "Asia/Jakarta"),
        CityPreset("Kota Malang",       "Jawa Timur",           -7.9666, 112.6326, "Asia/Jakarta"),
        CityPreset("Kota Surakarta (Solo)", "Jawa Tengah",     -7.5755, 110.8243, "Asia/Jakarta"),
        CityPreset("Kota Denpasar",     "Bali",                 -8.6705, 115.2126, "Asia/Makassar"),
        CityPreset("Kota Padang",       "Sumatera Barat",       -0.9471, 100.4172, "Asia/Jakarta"),
        CityPreset("Kota Bandar Lampung","Lampung",              -5.4500, 105.2667, "Asia/Jakarta"),
        CityPreset("Kota Pekanbaru",    "Riau",                  0.5071, 101.4478, "Asia/Jakarta"),
        CityPreset("Kota Banjarmasin",  "Kalimantan Selatan",   -3.3194, 114.5908, "Asia/Makassar"),
        CityPreset("Kota Balikpapan",   "Kalimantan Timur",     -1.2379, 116.8529, "Asia/Makassar"),
        CityPreset("Kota Samarinda",    "Kalimantan Timur",     -0.5022, 117.1536, "Asia/Makassar"),
        CityPreset("Kota Pontianak",    "Kalimantan Barat",     -0.0263, 109.3425, "Asia/Jakarta"),
        CityPreset("Kota Banda Aceh",   "Aceh",                  5.5483,  95.3238, "Asia/Jakarta"),
        CityPreset("Kota Mataram",      "Nusa Tenggara Barat",  -8.5833, 116.1167, "Asia/Makassar"),
        CityPreset("Kota Kupang",       "Nusa Tenggara Timur", -10.1772, 123.6070, "Asia/Makassar"),
        CityPreset("Kota Manado",       "Sulawesi Utara",        1.4748, 124.8421, "Asia/Makassar"),

        // ─── Kota-kota lain ─────────────────────────────────────────────────
        CityPreset("Kota Jambi",        "Jambi",                -1.6101, 103.6131, "Asia/Jakarta"),
        CityPreset("Kota Serang",       "Banten",               -6.1104, 106.1640, "Asia/Jakarta"),
        CityPreset("Kota Cirebon",      "Jawa Barat",           -6.7320, 108.5523, "Asia/Jakarta"),
        CityPreset("Kota Tasikmalaya",  "Jawa Barat",           -7.3274, 108.2207, "Asia/Jakarta"),
        CityPreset("Kota Cimahi",       "Jawa Barat",           -6.8723, 107.5420, "Asia/Jakarta"),
        CityPreset("Kota Sukabumi",     "Jawa Barat",           -6.9277, 106.9300, "Asia/Jakarta"),
        CityPreset("Kota Magelang",     "Jawa Tengah",          -7.4706, 110.2178, "Asia/Jakarta"),
        CityPreset("Kota Pekalongan",   "Jawa Tengah",          -6.8886, 109.6753, "Asia/Jakarta"),
        CityPreset("Kota Tegal",        "Jawa Tengah",          -6.8694, 109.1402, "Asia/Jakarta"),
        CityPreset("Kota Salatiga",     "Jawa Tengah",          -7.3305, 110.5084, "Asia/Jakarta"),
        CityPreset("Kota Kediri",       "Jawa Timur",           -7.8480, 112.0178, "Asia/Jakarta"),
        CityPreset("Kota Madiun",       "Jawa Timur",           -7.6298, 111.5239, "Asia/Jakarta"),
        CityPreset("Kota Probolinggo",  "Jawa Timur",           -7.7543, 113.2159, "Asia/Jakarta"),
        CityPreset("Kota Pasuruan",     "Jawa Timur",           -7.6453, 112.9075, "Asia/Jakarta"),
        CityPreset("Kota Mojokerto",    "Jawa Timur",           -7.4726, 112.4381, "Asia/Jakarta"),
        CityPreset("Kota Blitar",       "Jawa Timur",           -8.0983, 112.1681, "Asia/Jakarta"),
        CityPreset("Kota Batu",         "Jawa Timur",           -7.8700, 112.5270, "Asia/Jakarta"),
        CityPreset("Kabupaten Sleman",  "DI Yogyakarta",        -7.7167, 110.3556, "Asia/Jakarta"),
        CityPreset("Kabupaten Bantul",  "DI Yogyakarta",        -7.8890, 110.3280, "Asia/Jakarta"),
        CityPreset("Kabupaten Gunungkidul","DI Yogyakarta",     -7.9620, 110.6030, "Asia/Jakarta"),
        CityPreset("Kabupaten Kulon Progo","DI Yogyakarta",     -7.7710, 110.1580, "Asia/Jakarta"),
        CityPreset("Kota Palu",         "Sulawesi Tengah",      -0.9003, 119.8779, "Asia/Makassar"),
        CityPreset("Kota Kendari",      "Sulawesi Tenggara",    -3.9985, 122.5126, "Asia/Makassar"),
        CityPreset("Kota Gorontalo",    "Gorontalo",             0.5435, 123.0568, "Asia/Makassar"),
        CityPreset("Kota Ambon",        "Maluku",               -3.6547, 128.1906, "Asia/Jayapura"),
        CityPreset("Kota Jayapura",     "Papua",                -2.5916, 140.6690, "Asia/Jayapura"),
        CityPreset("Kota Sorong",       "Papua Barat Daya",     -0.8762, 131.2558, "Asia/Jayapura"),
        CityPreset("Kota Pangkalpinang","Bangka Belitung",      -2.1316, 106.1169, "Asia/Jakarta"),
        CityPreset("Kota Tanjungpinang","Kepulauan Riau",        0.9167, 104.4500, "Asia/Jakarta"),
        CityPreset("Kota Batam",        "Kepulauan Riau",        1.1301, 104.0529, "Asia/Jakarta"),
        CityPreset("Kota Tarakan",      "Kalimantan Utara",      3.3000, 117.6333, "Asia/Makassar"),
        CityPreset("Kota Palangkaraya", "Kalimantan Tengah",    -2.2167, 113.9167, "Asia/Jakarta"),
    )
}
