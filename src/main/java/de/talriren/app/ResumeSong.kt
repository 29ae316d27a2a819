/*
 * Holds a song's URI, tags, duration and disc and track position.
 */
package de.talriren.app

data class ResumeSong(
    val uri: String,
    val title: String,
    val artist: String,
    val album: String,
    val durationMs: Long,
    val disc: Int,
    val track: Int,
)
