/*
 * Draws a heart icon button for one playlist song that hands the click to FavoriteSongAction. The button's
 * enabled state and its filled or outlined heart are both read from the passed-in song, view and
 * readiness flag.
 */
package de.talriren.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun FavoriteToggleButton(
    state: CollectionsState,
    item: PlaylistSongView,
    view: CollectionsView,
    libraryReady: Boolean,
) {
    IconButton(
        onClick = FavoriteSongAction(state, item, view),
        enabled = item.song.track != null && libraryReady,
    ) {
        Icon(
            imageVector = if (item.song.track?.uri?.toString() in view.favoriteIdsByUri) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            contentDescription = "Favorit umschalten",
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
