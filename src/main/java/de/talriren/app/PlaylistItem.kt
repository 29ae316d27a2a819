/*
 * Renders one playlist as a text button; clicking it adds the track to that playlist and
 * dismisses.
 */
package de.talriren.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.PlaylistItem(
    playlists: List<PlaylistEntity>,
    index: Int,
    state: CollectionsState,
    track: MusicTrack,
    onDismiss: () -> Unit,
) {
    // index must lie within playlists, or the lookup throws.
    val playlist = playlists[index]
    // Keyed on all four inputs, so the handler is rebuilt only when one changes; other
    // recompositions reuse the same instance.
    val onClick = remember(state, playlist, track, onDismiss) {
        AddToPlaylistAndDismiss(state, onDismiss, playlist, track)
    }
    TextButton(onClick = onClick) {
        PlaylistNameLabel(playlist)
    }
}
