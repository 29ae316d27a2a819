/*
 * Describes a track by URI, volume and tags; when references are matched, a zero disc, track, size
 * or addedAt counts as unknown.
 */
package de.talriren.app

data class TrackReference(
    val uri: String,
    val volume: String,
    val title: String,
    val artist: String,
    val album: String,
    val durationMs: Long,
    val filename: String = "",
    val relativePath: String = "",
    val sizeBytes: Long = 0,
    val addedAt: Long = 0,
    val disc: Int = 0,
    val track: Int = 0,
)
