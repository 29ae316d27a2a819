/*
 * Click handler that stores the chosen playlist's id in the shared selection state.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

internal class SelectPlaylistAction(private val selected: MutableState<Long?>, private val item: PlaylistView) : Function0<Unit> {
    override fun invoke() {
        selected.value = item.playlist.id
    }
}
