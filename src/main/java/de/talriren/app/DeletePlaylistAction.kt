/*
 * Marks a playlist for deletion by storing its id in shared state, then closes the menu.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

private class DeletePlaylistAction(private val deleteId: MutableState<Long?>, private val menu: MutableState<Boolean>, private val item: PlaylistView) : Function0<Unit> {
    override fun invoke() {
        deleteId.value = item.playlist.id
        menu.value = false
    }
}
