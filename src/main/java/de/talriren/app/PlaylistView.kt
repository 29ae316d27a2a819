/*
 * Holds a playlist with its songs and their total duration, taken from each song's track or, if
 * the track is null, its saved duration.
 */
package de.talriren.app

data class PlaylistView(val playlist: PlaylistEntity, val songs: List<PlaylistSongView>) {
    val totalDuration = playlistDuration(songs.map { it.song.track?.durationMs ?: it.song.saved.durationMs })
}
