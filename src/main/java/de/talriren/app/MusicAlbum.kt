/*
 * Album that groups its tracks under a key, with a title and an artist.
 */
package de.talriren.app

data class MusicAlbum(
    val key: String,
    val title: String,
    val artist: String,
    val tracks: List<MusicTrack>,
)
