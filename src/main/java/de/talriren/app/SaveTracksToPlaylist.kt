/*
 * Adds every given track to the playlist when entryId is null; otherwise it replaces that entry,
 * and single() throws unless exactly one track is passed.
 */
package de.talriren.app

internal suspend fun saveTracksToPlaylist(
    entryId: Long?,
    state: CollectionsState,
    playlist: PlaylistView,
    tracks: List<MusicTrack>,
) {
    if (entryId == null) {
        state.repository.add(playlist.playlist.id, tracks)
    } else {
        state.repository.replace(playlist.playlist.id, entryId, tracks.single())
    }
}
