/*
 * Draws one entry of a playlist's song list inside a lazy list. The song at the given index is
 * shown as a SavedSongRow with a play callback. Below it sit a row of
 * move up, move down and remove buttons, a replace button only when the song has no track, and a
 * divider. Each callback object is remembered and rebuilt only when the inputs it captures change.
 * The replace action shares the replaceId and picker states with the rest of the screen.
 */
package de.talriren.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Holds everything one row needs: the lazy list's items, the playlist and its state for the edit
 * actions, the available tracks for playback, and the two shared states that the replace button
 * writes to.
 */
internal class CollectionsItemContent(
    private val items: List<PlaylistSongView>,
    private val libraryReady: Boolean,
    private val playlist: PlaylistView,
    private val onPlay: (List<MusicTrack>, Int) -> Unit,
    private val available: List<MusicTrack>,
    private val canRead: Boolean,
    private val state: CollectionsState,
    private val collectionsView: CollectionsView,
    private val replaceId: MutableState<Long?>,
    private val picker: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        Column {
            // The same remembered instance is passed while its inputs stay equal.
            val onPlayClick = remember(item, playlist, index, onPlay, available) {
                PlayFromSongAction(playlist, index, item, available, onPlay)
            }
            SavedSongRow(
                item = item.song,
                ready = libraryReady,
                onClick = onPlayClick,
                actions = { FavoriteToggleButton(state, item, collectionsView, libraryReady) },
            )
            Row {
                TextButton(
                    onClick = { moveSongUp(state, playlist, item, index) },
                    enabled = index > 0,
                ) { Text("Nach oben") }
                TextButton(
                    onClick = { moveSongDown(state, playlist, item, index) },
                    enabled = index < playlist.songs.lastIndex,
                ) { Text("Nach unten") }
                TextButton(onClick = { removeSong(state, playlist, item) }) { Text("Entfernen") }
            }
            // The replace button is offered only for songs without a track; a click hands the
            // entry to the shared replaceId and picker states instead of changing the playlist
            // here.
            if (item.song.track == null) {
                TextButton(
                    onClick = { openReplacePicker(item, replaceId, picker) },
                    enabled = libraryReady && canRead,
                ) { Text("Ersetzen") }
            }
            HorizontalDivider()
        }
    }
}
