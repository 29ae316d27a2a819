/*
 * Builds one track row of a lazy list from shared state: its callbacks either launch playback
 * coroutines in scope or store the track in dialog state holders.
 */
package de.talriren.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TrackRowContent(
    private val items: List<MusicTrack>,
    private val repository: MusicRepository,
    private val playback: PlaybackState,
    private val scope: CoroutineScope,
    private val onOpenPlayer: () -> Unit,
    private val results: State<List<MusicTrack>>,
    private val collections: CollectionsState,
    private val collectionView: State<CollectionsView>,
    private val refresh: MutableIntState,
    private val addToPlaylist: MutableState<MusicTrack?>,
    private val permission: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val deleteBusy: MutableState<Boolean>,
    private val deleteDialog: MutableState<DeletePlan?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        // Reading the counter here makes the row recompose whenever refresh is incremented,
        // and the value is forwarded to MusicTrackRow.
        val refreshCount = refresh.intValue
        val currentTrackId = playback.current?.mediaId
        // Plays the whole current result list starting at this track's index, and opens the
        // player only after playTracks returns inside the coroutine.
        val selectTrack: () -> Unit = {
            scope.launch {
                playback.playTracks(results.value, results.value.indexOf(item))
                onOpenPlayer()
            }
        }
        val selectTrackInQueue: () -> Unit = { scope.launch { playback.enqueue(item) } }
        val isFavorite = collectionView.value.favoriteIdsByUri.containsKey(item.uri.toString())
        val toggleFavorite: () -> Unit = { favorite(collections, collectionView, item) }
        val openPlaylistDialog = { addToPlaylist.value = item }
        val deleteTrack = { requestTrackDelete(permission, loading, deleteBusy, deleteDialog, item) }
        MusicTrackRow(
            track = item,
            repository = repository,
            refreshCount = refreshCount,
            isCurrent = currentTrackId == item.uri.toString(),
            onSelect = selectTrack,
            onQueue = selectTrackInQueue,
            isFavorite = isFavorite,
            onFavorite = toggleFavorite,
            onAddToPlaylist = openPlaylistDialog,
            onDelete = deleteTrack,
            enabled = !deleteBusy.value
        )
    }
}
