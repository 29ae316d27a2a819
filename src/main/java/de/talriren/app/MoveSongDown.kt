/*
 * Moves a playlist entry one slot later inside state.change, so from index 3 it targets position
 * 4.
 */
package de.talriren.app

internal fun moveSongDown(
    state: CollectionsState,
    playlist: PlaylistView,
    item: PlaylistSongView,
    index: Int,
) {
    state.change { state.repository.move(playlist.playlist.id, item.entry.id, index + 1) }
}
