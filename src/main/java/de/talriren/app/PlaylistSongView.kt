/*
 * Pairs a playlist entry with the saved song it points to.
 */
package de.talriren.app

data class PlaylistSongView(
    val entry: PlaylistEntryEntity,
    val song: SavedSongView,
)
