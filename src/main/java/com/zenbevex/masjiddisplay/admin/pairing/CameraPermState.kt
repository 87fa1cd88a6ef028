/*
 * Camera permission status: still being checked, granted, or denied.
 */
package com.zenbevex.masjiddisplay.admin.pairing

enum class CameraPermState {
    CHECKING,
    GRANTED,
    DENIED
}
