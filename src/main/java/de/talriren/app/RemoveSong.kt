/*
 * Removes one entry, chosen by its entry id, from the playlist inside state.change.
 */
package de.talriren.app

internal fun removeSong(state: CollectionsState, playlist: PlaylistView, item: PlaylistSongView) {
    state.change { state.repository.remove(playlist.playlist.id, item.entry.id) }
}
