/*
 * Menu callback that looks up the album by key in the library state when it runs and plays that
 * entry's tracks. Matching by key lets a changed library entry win over the captured album, and
 * first throws NoSuchElementException if no album with that key remains.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class PlayAlbumMenuAction(
    private val scope: CoroutineScope,
    private val playback: PlaybackState,
    private val library: MutableState<MusicLibrary>,
    private val onOpenPlayer: () -> Unit,
    private val album: MusicAlbum
) : () -> Unit {
    // Plays the library's current copy of the album from its first track.
    override fun invoke() = play(scope, playback, onOpenPlayer, library.value.albums.first { it.key == album.key }.tracks)
}
