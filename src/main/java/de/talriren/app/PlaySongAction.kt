/*
 * Click handler that plays the available list from this song's track, and does nothing when the
 * song has no track.
 */
package de.talriren.app

internal class PlaySongAction(
    private val song: SavedSongView,
    private val onPlay: (List<MusicTrack>, Int) -> Unit,
    private val available: List<MusicTrack>,
) : () -> Unit {
    override fun invoke() {
        song.track?.let { track ->
            onPlay(
                available,
                available.indexOf(track).coerceAtLeast(0),
            )
        }
    }
}
