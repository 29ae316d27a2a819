/*
 * Builds one album row of a lazy list: tapping plays the library's tracks of that album, and
 * opening stores the album key in albumKey.
 */
package de.talriren.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AlbumRowContent(
    private val items: List<MusicAlbum>,
    private val repository: MusicRepository,
    private val scope: CoroutineScope,
    private val playback: PlaybackState,
    private val onOpenPlayer: () -> Unit,
    private val albumKey: MutableState<String?>,
    private val refresh: MutableIntState,
    private val library: MutableState<MusicLibrary>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        val refreshCount = refresh.intValue
        val selectAlbum: () -> Unit = {
            scope.launch {
                // Tracks are chosen by their album key, so another album with the same title stays
                // out, and playback starts at the first of them.
                playback.playTracks(library.value.tracks.filter { it.albumKey == item.key })
                onOpenPlayer()
            }
        }
        val openAlbum = { albumKey.value = item.key }
        MusicAlbumRow(item, repository, refreshCount, selectAlbum, openAlbum)
    }
}
