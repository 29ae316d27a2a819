/*
 * Indexes backup songs by normalized title, artist and album so that a saved song can be matched
 * against likely counterparts.
 */
package de.talriren.app

import java.text.Normalizer
import java.util.Locale
import kotlin.math.abs

class PortableSongIndex(songs: List<BackupSong>) {
    /**
     * Built once at construction, so a lookup is one map hit on the metadata key followed by the
     * tolerance filter.
     */
    private val byMetadata = songs.groupBy { key(it) }

    /**
     * Trims and collapses whitespace runs before NFKC and root-locale lowercasing, so " Foo   Bar"
     * and "foo bar" give the same key part.
     */
    private fun normalized(value: String): String =
        Normalizer.normalize(value.trim().replace(Regex("\\s+"), " "), Normalizer.Form.NFKC).lowercase(Locale.ROOT)

    /**
     * Keys compare element by element in title, artist, album order, so all three must match after
     * normalization.
     */
    private fun key(song: BackupSong): List<String> =
        listOf(song.reference.title, song.reference.artist, song.reference.album).map(::normalized)

    // Same normalized metadata, durations within 1.5 s, and disc/track numbers equal unless either is unknown (0).
    fun candidates(saved: BackupSong): List<BackupSong> = byMetadata[key(saved)].orEmpty().filter { current ->
        abs(saved.reference.durationMs - current.reference.durationMs) <= 1_500L &&
            (saved.disc == 0 || current.disc == 0 || saved.disc == current.disc) &&
            (saved.track == 0 || current.track == 0 || saved.track == current.track)
    }
}
