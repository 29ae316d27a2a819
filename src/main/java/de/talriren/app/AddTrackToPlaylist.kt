/*
 * Adds one track to an existing playlist by wrapping it in a one-element list.
 */
package de.talriren.app

suspend fun addTrackToPlaylist(
    state: CollectionsState,
    playlist: PlaylistEntity,
    track: MusicTrack,
) {
    state.repository.add(playlist.id, listOf(track))
}
