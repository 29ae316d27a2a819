/*
 * Artist name with its tracks and a count of its albums.
 */
package de.talriren.app

data class MusicArtist(val name: String, val tracks: List<MusicTrack>, val albumCount: Int)
