/*
 * Immutable playback state: songs, current index, position, shuffle order, repeat.
 */
package de.talriren.app

data class PlaybackSnapshot(
    val songs: List<ResumeSong>,
    val index: Int,
    val positionMs: Long,
    val shuffle: Boolean,
    val repeat: Int,
    val order: List<Int>,
)
