/*
 * Removes the favorite stored under this song's saved id from the repository.
 */
package de.talriren.app

suspend fun removeFavorite(state: CollectionsState, song: SavedSongView) {
    state.repository.removeFavorite(song.saved.id)
}
