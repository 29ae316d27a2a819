/*
 * Starts playback of the available tracks at the tapped song. Songs without a track do nothing.
 */
package de.talriren.app

internal class PlayFromSongAction(
    private val playlist: PlaylistView,
    private val index: Int,
    private val item: PlaylistSongView,
    private val available: List<MusicTrack>,
    private val onPlay: (List<MusicTrack>, Int) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        item.song.track ?: return
        // Position within the playable tracks: count the playable songs before this one
        onPlay(available, playlist.songs.take(index).count { it.song.track != null })
    }
}
