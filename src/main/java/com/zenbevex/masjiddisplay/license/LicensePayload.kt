/*
 * Holds a license's fields; canonical() joins them with colons, so version 1, product MASJID and
 * serial ABC give "1:MASJID:ABC".
 */
package com.zenbevex.masjiddisplay.license

data class LicensePayload(
    val version: Int,
    val productCode: String,
    val serialId: String
) {
    fun canonical(): String = "$version:$productCode:$serialId"
}
