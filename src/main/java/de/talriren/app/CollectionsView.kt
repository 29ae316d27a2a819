/*
 * Immutable snapshot of playlists and favorites, plus favorite IDs grouped under a URI key.
 */
package de.talriren.app

import androidx.compose.runtime.Stable

@Stable
data class CollectionsView(
    val playlists: List<PlaylistView> = emptyList(),
    val favorites: List<SavedSongView> = emptyList(),
    val favoriteIdsByUri: Map<String, List<String>> = emptyMap()
)
