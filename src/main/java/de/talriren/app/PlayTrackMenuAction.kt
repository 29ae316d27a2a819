/*
 * Menu callback that plays the library's track list starting at the chosen track. Both the list
 * and the index are read when the callback runs, and indexOf yields -1 if the track is no longer
 * in the list.
 */
package de.talriren.app

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

private class PlayTrackMenuAction(
    private val scope: CoroutineScope,
    private val playback: PlaybackState,
    private val results: State<MusicLibrary>,
    private val onOpenPlayer: () -> Unit,
    private val track: MusicTrack
) : () -> Unit {
    override fun invoke() = play(scope, playback, onOpenPlayer, results.value.tracks, results.value.tracks.indexOf(track))
}
