/*
 * Small library commands shared by rows, menus and the shell: the music permission check, play
 * and enqueue in a coroutine, the favorite toggle, the request of a one-track delete and the
 * dashboard flags (screen resumed, animations on).
 */
package de.talriren.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal val musicPermission =
    if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE

fun canReadMusic(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, musicPermission) == PackageManager.PERMISSION_GRANTED

internal fun play(scope: CoroutineScope, playback: PlaybackState, onOpenPlayer: () -> Unit, tracks: List<MusicTrack>, index: Int = 0) {
    scope.launch {
        playback.playTracks(tracks, index)
        onOpenPlayer()
    }
}

internal fun enqueue(scope: CoroutineScope, playback: PlaybackState, track: MusicTrack) {
    scope.launch { playback.enqueue(track) }
}

fun favorite(collections: CollectionsState, collectionView: State<CollectionsView>, track: MusicTrack) {
    val ids = collectionView.value.favoriteIdsByUri[track.uri.toString()] ?: emptyList()
    collections.change { collections.repository.favorite(track, ids) }
}

/** Opens the delete dialog for one track while music can be read and nothing else is busy. */
fun requestTrackDelete(
    permission: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    deleteBusy: MutableState<Boolean>,
    deleteDialog: MutableState<DeletePlan?>,
    track: MusicTrack,
) {
    if (!permission.value || loading.value || deleteBusy.value) return
    deleteDialog.value = DeletePlan(null, track.title, track.artist, listOf(track.deleteItem()))
}

fun updateDashboard(lifecycle: Lifecycle, context: Context, resumedState: MutableState<Boolean>, motionState: MutableState<Boolean>) {
    resumedState.value = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    motionState.value = Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f
}
