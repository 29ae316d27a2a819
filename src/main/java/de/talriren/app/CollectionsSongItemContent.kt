/*
 * Builds one saved-song row in a lazy list from its index. A click plays the available list
 * starting at that song. The row's actions record which favorite to replace in shared
 * state.
 */
package de.talriren.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Content of one row in the saved songs list.
class CollectionsSongItemContent(
    private val items: List<SavedSongView>,
    private val libraryReady: Boolean,
    private val onPlay: (List<MusicTrack>, Int) -> Unit,
    private val available: List<MusicTrack>,
    private val canRead: Boolean,
    private val state: CollectionsState,
    private val replaceFavoriteId: MutableState<String?>,
    ) {

    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on item, onPlay and available, so a changed list or callback gives a fresh click
        // handler rather than a stale one.
        val onSongClickAction = remember(item, onPlay, available) { PlaySongAction(item, onPlay, available) }
        SavedSongRow(
            item = item,
            ready = libraryReady,
            onClick = onSongClickAction,
            actions = {
                SongActions(item, libraryReady, canRead, state, replaceFavoriteId)
            },
        )
    }
}
