/*
 * Click handler object that passes the suspend add to state.change and then calls onDismiss;
 * PlaylistItem remembers one instance of it.
 */
package de.talriren.app

internal class AddToPlaylistAndDismiss(
    private val state: CollectionsState,
    private val onDismiss: () -> Unit,
    private val playlist: PlaylistEntity,
    private val track: MusicTrack,
) : () -> Unit {
    override fun invoke() {
        state.change { addTrackToPlaylist(state, playlist, track) }
        onDismiss()
    }
}
