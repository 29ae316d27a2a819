/*
 * Moves a playlist entry one slot earlier inside state.change, so from index 3 it targets position
 * 2.
 */
package de.talriren.app

internal fun moveSongUp(
    state: CollectionsState,
    playlist: PlaylistView,
    item: PlaylistSongView,
    index: Int,
) {
    state.change { state.repository.move(playlist.playlist.id, item.entry.id, index - 1) }
}
