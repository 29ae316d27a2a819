/*
 * Click handler that opens a menu by setting its flag true.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

internal class OpenMenuAction(private val menu: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        menu.value = true
    }
}
