/*
 * Builds the recent-albums and recent-artists lists from a music library: recentLibrary maps each
 * track to an album entry and an artist entry, and newestGroups merges the entries by key and
 * ranks them newest first.
 */
@file:JvmName("RecentLibraryKt")

package de.talriren.app

/**
 * Per key, the alphabetically smallest label and the latest valid timestamp are kept; ties break
 * by lowercase label, then key. E.g. addedAt 0 and 5 with nowSeconds 10 gives 5.
 */
fun newestGroups(entries: List<RecentEntry>, nowSeconds: Long, limit: Int = 10): List<RecentEntry> =
    entries.groupBy { it.key }
        .map { (key, values) ->
            RecentEntry(
                key = key,
                label = values.minOf { it.label },
                // Timestamps outside 1..nowSeconds count as 0.
                addedAt = values.maxOf { it.addedAt.takeIf { seconds -> seconds in 1..nowSeconds } ?: 0L },
            )
        }
        .sortedWith(compareByDescending<RecentEntry> { it.addedAt }.thenBy { it.label.lowercase() }.thenBy { it.key })
        .take(limit)

fun recentLibrary(library: MusicLibrary): RecentLibrary {
    val tracks = library.tracks
    val albumLabels = library.albums.associate { it.key to "${it.artist} – ${it.title}" }
    // Converted to seconds to match the addedAt range check in newestGroups.
    val now = System.currentTimeMillis() / 1000L
    return RecentLibrary(
        albums = newestGroups(tracks.map { RecentEntry(it.albumKey, albumLabels[it.albumKey] ?: "${it.artist} – ${it.album}", it.addedAt) }, now),
        artists = newestGroups(tracks.map { RecentEntry(it.artistKey.ifBlank { "name:${it.artist}" }, it.artist, it.addedAt) }, now),
        artistCount = tracks.distinctBy { it.artistKey.ifBlank { "name:${it.artist}" } }.size,
    )
}
