/*
 * Groups saved playlists, tracks, playlist entries and favorites, each list empty by default.
 */
package de.talriren.app

data class SavedCollections(
    val playlists: List<PlaylistEntity> = emptyList(),
    val tracks: List<SavedTrackEntity> = emptyList(),
    val entries: List<PlaylistEntryEntity> = emptyList(),
    val favorites: List<FavoriteEntity> = emptyList(),
)
