/*
 * Describes one audio track with its URI, tags and file details, and formats its length for
 * display.
 */
package de.talriren.app

import android.net.Uri
import androidx.media3.common.MediaItem
import java.util.Locale

data class MusicTrack(
    val uri: Uri,
    val albumKey: String,
    val title: String,
    val artist: String,
    val album: String,
    val durationMs: Long,
    val number: Int,
    val disc: Int,
    val filename: String = "",
    val relativePath: String = "",
    val sizeBytes: Long = 0,
    val addedAt: Long = 0,
    val artistKey: String = "",
) {
    /**
     * Whole minutes are not wrapped into hours, so 185000 ms gives "3:05" and 3725000 ms gives
     * "62:05".
     */
    val duration: String
        get() = "%d:%02d".format(Locale.ROOT, durationMs / 60000, (durationMs / 1000) % 60)
}

/**
 * Builds the queue item with the same id, URI, tags and "durationMs" extra as a resumed song.
 */
internal fun MusicTrack.toMediaItem(): MediaItem =
    ResumeSong(uri.toString(), title, artist, album, durationMs, disc, number).mediaItem()
