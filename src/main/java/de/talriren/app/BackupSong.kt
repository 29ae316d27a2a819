/*
 * One backed-up song: id, track reference, disc and track numbers.
 */
package de.talriren.app

data class BackupSong(
    val id: String,
    val reference: TrackReference,
    val disc: Int,
    val track: Int,
) {
    // Title and artist, as shown in the import preview and used as its search text.
    val display: String get() = "${reference.title} · ${reference.artist}"
}
