/*
 * Rules for playlists: name checks, moving an entry, and summing durations.
 */
package de.talriren.app

import java.text.Normalizer

internal fun playlistName(input: String): String {
    val normalized = input.trim().replace(Regex("\\s+"), " ")
    require(normalized.isNotEmpty()) { "Bitte einen Namen eingeben." }
    require(normalized.length <= 80) { "Der Name darf höchstens 80 Zeichen enthalten." }
    return normalized
}

/**
 * NFKC plus lowercase makes names that differ only in case or Unicode form compare equal.
 */
internal fun canonicalPlaylistName(input: String) = Normalizer.normalize(playlistName(input), Normalizer.Form.NFKC).lowercase()

internal fun movePlaylistEntry(ids: List<Long>, entryId: Long, target: Int): List<Long> {
    val source = ids.indexOf(entryId)
    // An unknown entry or an out-of-range target returns the input list unchanged.
    if (source < 0 || target !in ids.indices) return ids
    return ids.toMutableList().apply { add(target, removeAt(source)) }
}

internal fun playlistDuration(durations: List<Long>) = durations.fold(0L) { total, duration ->
    val safe = duration.coerceAtLeast(0L)
    // Negative durations count as 0, and the sum stops at Long.MAX_VALUE instead of overflowing.
    if (Long.MAX_VALUE - total < safe) Long.MAX_VALUE else total + safe
}
