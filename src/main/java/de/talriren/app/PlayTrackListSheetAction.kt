/*
 * Sheet callback that plays the songs list captured at construction, starting at the track's index
 * in that list. indexOf gives -1 if the track is not in songs.
 */
package de.talriren.app

import kotlinx.coroutines.CoroutineScope

private class PlayTrackListSheetAction(
    private val scope: CoroutineScope,
    private val playback: PlaybackState,
    private val onOpenPlayer: () -> Unit,
    private val songs: List<MusicTrack>,
    private val track: MusicTrack
) : () -> Unit {
    override fun invoke() = play(scope, playback, onOpenPlayer, songs, songs.indexOf(track))
}
