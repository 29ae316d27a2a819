/*
 * Turns a saved resume entry back into a Media3 MediaItem that can be handed to the player.
 */
package de.talriren.app

import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

internal fun ResumeSong.mediaItem() = MediaItem.Builder()
    .setMediaId(uri)
    .setUri(Uri.parse(uri))
    .setMediaMetadata(
        MediaMetadata.Builder()
            .setTitle(title)
            .setArtist(artist)
            .setAlbumTitle(album)
            .setDiscNumber(disc.takeIf { it > 0 })
            .setTrackNumber(track.takeIf { it > 0 })
            .setExtras(Bundle().apply { putLong("durationMs", durationMs) })
            .build(),
    )
    .build()
