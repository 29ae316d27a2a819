/*
 * Replaces the favorite under id with a track; single() throws unless tracks holds exactly one.
 */
package de.talriren.app

suspend fun replaceFavorite(state: CollectionsState, id: String, tracks: List<MusicTrack>) {
    state.repository.replaceFavorite(id, tracks.single())
}
