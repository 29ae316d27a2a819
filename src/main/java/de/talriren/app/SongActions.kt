/*
 * Composable column of actions for one saved song. A Replace button appears only when the song has
 * no local track; it stores the song's favorite id in shared state for other code to act on. The
 * favorite icon removes the song from the favorites through the repository.
 */
package de.talriren.app

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun SongActions(
    song: SavedSongView,
    libraryReady: Boolean,
    canRead: Boolean,
    state: CollectionsState,
    replaceFavoriteId: MutableState<String?>,
) {
    Column {
        // A saved song without a local track can be replaced by another file
        if (song.track == null) {
            TextButton(
                onClick = { replaceFavoriteId.value = song.saved.id },
                enabled = libraryReady && canRead,
            ) {
                Text("Replace")
            }
        }
        IconButton(
            onClick = RemoveFavoriteAction(state, song),
        ) {
            Icon(Icons.Filled.Favorite, contentDescription = "Favorite song", tint = MaterialTheme.colorScheme.primary)
        }
    }
}
