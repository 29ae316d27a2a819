/*
 * Builds the same TrackReference shape from a scanned MusicTrack or from a stored
 * SavedTrackEntity, so both sources can be compared or stored alike.
 */
package de.talriren.app

internal fun MusicTrack.reference() = TrackReference(
    mediaUri = uri.toString(),
    volume = uri.pathSegments.firstOrNull().orEmpty(),
    title = title,
    artist = artist,
    album = album,
    durationMs = durationMs,
    filename = filename,
    relativePath = relativePath,
    sizeBytes = sizeBytes,
    addedAt = addedAt,
    discNumber = disc,
    trackNumber = number,
)

internal fun SavedTrackEntity.reference() = TrackReference(
    mediaUri = mediaUri,
    volume = volume,
    title = title,
    artist = artist,
    album = album,
    durationMs = durationMs,
    filename = filename,
    relativePath = relativePath,
    sizeBytes = sizeBytes,
    addedAt = addedAt,
    discNumber = discNumber,
    trackNumber = trackNumber,
)
