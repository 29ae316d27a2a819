/*
 * Creates a playlist with the given name, then adds the single track under the id that create
 * returns.
 */
package de.talriren.app

suspend fun addTrackToNewPlaylist(state: CollectionsState, name: String, track: MusicTrack) {
    val id = state.repository.create(name)
    state.repository.add(id, listOf(track))
}
