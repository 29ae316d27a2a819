package de.talriren.app

/**
 * View-Layer: ein gespeicherter Song ([saved]) samt zugehörigem Track ([track]) und
 * dem Status seines Verweises ([status]).
 *
 * [track] darf null sein.
 */
data class SavedSongView(
    val saved: SavedTrackEntity,
    val track: MusicTrack?,
    val status: ReferenceStatus,
)
