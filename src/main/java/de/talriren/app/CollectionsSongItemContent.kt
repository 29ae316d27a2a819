/*
 * Builds one saved-song row in a lazy list from its index. A click plays the available list
 * starting at that song. The row's actions record which favorite to move or replace in shared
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
    private val onPlay: (List<Song>, Int) -> Unit,
    private val available: List<Song>,
    private val canRead: Boolean,
    private val state: CollectionsState,
    private val replaceFavoriteIdDelegate: MutableState<Favorite?>,
    ) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on item, onPlay and available, so a changed list or callback gives a fresh click
        // handler rather than a stale one.
        val onSongClickAction = remember(item, onPlay, available) {
            {
                // Matched by song id: if the favorite's songId is third in available, playIndex is
                // 2.
                val playIndex = available.indexOfFirst { it.id == item.favorite.songId }
                // A song missing from available gives -1, so the click does nothing.
                if (playIndex >= 0) onPlay(available, playIndex)
            }
        }
        SavedSongRow(
            item = item,
            ready = libraryReady,
            onClick = onSongClickAction,
            actions = {
                FavoriteSongActions(
                    favorite = item.favorite,
                    fetchable = libraryReady,
                    canFetch = canRead,
                    onMoveToPlaylist = { state.songToMoveFavoriteId = item.favorite.id },
                    onReplaceFavorite = { replaceFavoriteIdDelegate.value = item.favorite },
                )
            },
        )
    }
}
