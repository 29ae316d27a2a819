/*
 * Starts renaming a playlist. It records the playlist's id for the name dialog, shows that dialog
 * and closes the menu that launched it.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

private class RenamePlaylistAction(
    private val renameId: MutableState<Long?>,
    private val nameDialog: MutableState<Boolean>,
    private val menu: MutableState<Boolean>,
    private val item: PlaylistView,
) : Function0<Unit> {
    override fun invoke() {
        renameId.value = item.playlist.id
        nameDialog.value = true
        menu.value = false
    }
}
