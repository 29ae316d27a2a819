/*
 * Matches a saved track reference against the current track list, first by URI and then by
 * normalized tags on the same volume, and reports it as available, relocated, missing or
 * ambiguous.
 */
package de.talriren.app

import java.util.Locale

class TrackReferenceIndex(current: List<TrackReference>) {
    private val byUri = current.associateBy { it.uri }
    private val byMetadata = current.groupBy { key(it) }

    /**
     * Title, artist and album are trimmed and lowercased, so " Song " and "song" give the same
     * key.
     */
    private fun key(track: TrackReference): List<String> = listOf(
        track.title.trim(),
        track.artist.trim(),
        track.album.trim(),
    ).map { it.lowercase(Locale.ROOT) }

    private fun compatible(saved: TrackReference, candidate: TrackReference): Boolean {
        if (key(candidate) != key(saved)) return false
        // Durations may differ by up to one second, so 180000 ms and 180900 ms still match.
        if (kotlin.math.abs(candidate.durationMs - saved.durationMs) > 1_000) return false
        // A zero disc or track, or a non-positive size, on either side skips that check.
        if (saved.disc != 0 && candidate.disc != 0 && saved.disc != candidate.disc) return false
        if (saved.track != 0 && candidate.track != 0 && saved.track != candidate.track) return false
        if (saved.sizeBytes > 0 && candidate.sizeBytes > 0 && saved.sizeBytes != candidate.sizeBytes) return false
        return true
    }

    fun resolve(saved: TrackReference): ResolvedReference {
        val exact = byUri[saved.uri]
        if (exact != null && compatible(saved, exact) &&
            (saved.addedAt == 0L || exact.addedAt == 0L || saved.addedAt == exact.addedAt)
        ) return ResolvedReference(saved, exact, ReferenceStatus.AVAILABLE)

        // The saved URI is left out, because a track at that URI is either absent or already
        // failed the exact check.
        val matches = byMetadata[key(saved)].orEmpty().filter {
            it.uri != saved.uri && it.volume == saved.volume && compatible(saved, it)
        }
        // Two or more candidates give no track rather than a guess.
        return when (matches.size) {
            0 -> ResolvedReference(saved, null, ReferenceStatus.MISSING)
            1 -> ResolvedReference(saved, matches.single(), ReferenceStatus.RELOCATED)
            else -> ResolvedReference(saved, null, ReferenceStatus.AMBIGUOUS)
        }
    }
}
