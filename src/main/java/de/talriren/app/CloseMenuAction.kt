/*
 * Click handler that closes a menu by setting its flag false.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(private val menu: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        menu.value = false
    }
}
