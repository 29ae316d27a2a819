/*
 * Converts tracks into DeleteItem values, storing each track URI as a string.
 */
package de.talriren.app

fun MusicTrack.deleteItem() = DeleteItem(
    uri.toString(), albumKey, title, artist, filename, relativePath, sizeBytes, addedAt
)

fun MusicLibrary.deleteItems(): List<DeleteItem> = tracks.map(MusicTrack::deleteItem)
