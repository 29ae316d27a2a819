/*
 * Sets the backup size cap and gives imported playlists names that collide neither with existing
 * playlists nor with each other.
 */
package de.talriren.app

/**
 * 8 shl 20 is 8 × 1,048,576 = 8,388,608 bytes.
 */
const val MAX_BACKUP_BYTES = 8 shl 20
fun importedPlaylistNames(names: List<String>, existing: List<String>): List<String> {
    val occupied = existing.mapTo(mutableSetOf(), ::canonicalPlaylistName)
    return names.map { raw ->
        val base = playlistName(raw)
        var name = base; var number = 1
        // Append an increasing import counter until the name no longer collides, keeping it within 80 chars
        while (canonicalPlaylistName(name) in occupied) {
            val suffix = " (Import $number)"; name = base.take(80 - suffix.length) + suffix; number++
        }
        // Marks the name as taken for later imports in this batch: with "Mix" existing and two
        // "Mix" imports, the second one skips "Mix (Import 1)" and becomes "Mix (Import 2)".
        occupied += canonicalPlaylistName(name); name
    }
}
