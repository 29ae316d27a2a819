/*
 * Sheet callback that stores its track in the shared addToPlaylist state, replacing any track held
 * there before.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

private class AddTrackToPlaylistSheetAction(
    private val addToPlaylist: MutableState<MusicTrack?>,
    private val track: MusicTrack
) : () -> Unit {
    override fun invoke() {
        addToPlaylist.value = track
    }
}
