/*
 * Plays a playlist from its first playable track, skipping songs without tracks.
 */
package de.talriren.app

internal class PlayPlaylistAction(private val onPlay: (List<MusicTrack>, Int) -> Unit, private val item: PlaylistView) : Function0<Unit> {
    override fun invoke() = onPlay(item.songs.mapNotNull { it.song.track }, 0)
}
