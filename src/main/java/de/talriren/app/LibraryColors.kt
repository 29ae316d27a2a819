/*
 * Colours of the library screens: an accent for icons and spinners, a muted tone for side text.
 */
package de.talriren.app

import androidx.compose.ui.graphics.Color

internal val LibraryAccent = Color(0xFF2E9E8F)
internal val LibraryMuted = Color(0xFF8A8F98)
