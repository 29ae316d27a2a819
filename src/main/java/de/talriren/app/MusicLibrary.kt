/*
 * Holds the library's track, album and artist lists. search narrows all three to a text query, and
 * keeps an album or artist only with the tracks of its own that match.
 */
package de.talriren.app

data class MusicLibrary(
    val tracks: List<MusicTrack> = emptyList(),
    val albums: List<MusicAlbum> = emptyList(),
    val artists: List<MusicArtist> = emptyList(),
) {
    fun search(query: String): MusicLibrary {
        val needle = query.trim()
        // A query that is blank after trimming returns this same instance unchanged.
        if (needle.isEmpty()) return this
        // A track matches when its title, artist or album contains the trimmed query, ignoring
        // case.
        fun MusicTrack.matches() = listOf(title, artist, album).any {
            it.contains(needle, ignoreCase = true)
        }
        val searchedTracks = tracks.filter { it.matches() }
        val searchedAlbums = albums.mapNotNull { album ->
            val matchingTracks = album.tracks.filter { it.matches() }
            if (matchingTracks.isEmpty()) null else album.copy(tracks = matchingTracks)
        }
        val searchedArtists = artists.mapNotNull { artist ->
            val matchingTracks = artist.tracks.filter { it.matches() }
            // albumCount becomes the number of distinct album keys among the matches, so three
            // matching tracks from two albums give 2.
            if (matchingTracks.isEmpty()) null else artist.copy(
                tracks = matchingTracks,
                albumCount = matchingTracks.map { it.albumKey }.distinct().size,
            )
        }
        return MusicLibrary(searchedTracks, searchedAlbums, searchedArtists)
    }
}
