/*
 * Click handler that writes the song's saved id into replaceFavoriteId, a Compose state, so any
 * composable reading it recomposes.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

private class SaveFavoriteIdAction(
    private val song: SavedSongView,
    private val replaceFavoriteId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        replaceFavoriteId.value = song.saved.id
    }
}
