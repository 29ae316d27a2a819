/*
 * Menu callback that passes its one captured track to enqueue, together with the scope and
 * playback state.
 */
package de.talriren.app

import kotlinx.coroutines.CoroutineScope

private class EnqueueTrackMenuAction(
    private val scope: CoroutineScope,
    private val playback: PlaybackState,
    private val track: MusicTrack
) : () -> Unit {
    override fun invoke() = enqueue(scope, playback, track)
}
