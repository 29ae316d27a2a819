/*
 * Mirrors a Media3 MediaController into Compose snapshot state and forwards user commands to it.
 * attach stores the controller and fills the state, update copies the queue, index, flags and
 * error, and updatePosition pulls position and duration. Apart from the error set by playTracks
 * and connectionError, commands only call the controller and never write the fields, so the state
 * changes only when update or updatePosition runs again. Every method does nothing, or reports a
 * connection error, while no controller is attached.
 */
package de.talriren.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaybackState {
    var controller by mutableStateOf<MediaController?>(null)
        private set
    var queue by mutableStateOf<List<MediaItem>>(emptyList())
        private set
    var current by mutableStateOf<MediaItem?>(null)
        private set
    var index by mutableIntStateOf(-1)
        private set
    var playing by mutableStateOf(false)
        private set
    var buffering by mutableStateOf(false)
        private set
    var shuffle by mutableStateOf(false)
        private set
    var repeat by mutableIntStateOf(Player.REPEAT_MODE_OFF)
        private set
    var position by mutableLongStateOf(0L)
        private set
    var duration by mutableLongStateOf(0L)
        private set
    var error by mutableStateOf<String?>(null)
        private set

    /**
     * Passing null keeps the last queue, item and position but clears the playing and buffering
     * flags; a non-null controller is read in at once.
     */
    fun attach(player: MediaController?) {
        controller = player
        if (player == null) {
            playing = false
            buffering = false
        } else {
            update()
        }
    }

    fun connectionError() {
        error = "Der Wiedergabedienst konnte nicht verbunden werden. Bitte App erneut öffnen."
    }

    fun update() {
        val player = controller ?: return
        // Rebuilds the whole queue from the controller by index on each call.
        queue = List(player.mediaItemCount, player::getMediaItemAt)
        current = player.currentMediaItem
        index = player.currentMediaItemIndex
        playing = player.isPlaying
        buffering = player.playbackState == Player.STATE_BUFFERING
        shuffle = player.shuffleModeEnabled
        repeat = player.repeatMode
        // Any player error maps to one fixed message, whatever its cause.
        error = player.playerError?.let {
            "Dieser Titel kann nicht gelesen oder abgespielt werden. Bitte Musikzugriff und Speicherkarte prüfen. Du kannst erneut versuchen oder zum nächsten Titel wechseln."
        }
        // The session extra "resumeError" is shown only when the player itself reports no error.
        error = error ?: player.sessionExtras.getString("resumeError")
        updatePosition()
    }

    fun updatePosition() {
        val player = controller ?: return
        position = player.currentPosition.coerceAtLeast(0L)
        // Falls back to the item's stored "durationMs" when the player reports TIME_UNSET or a
        // non-positive length. A missing extra reads as 0, so the result is 0 when neither source
        // is known.
        duration = player.duration.takeIf { it != C.TIME_UNSET && it > 0 }
            ?: player.currentMediaItem?.mediaMetadata?.extras?.getLong("durationMs")
            ?: 0L
    }

    suspend fun playTracks(tracks: List<MusicTrack>, start: Int = 0) {
        // Without a controller this reports the connection error and returns.
        val player = controller ?: return connectionError()
        if (tracks.isEmpty()) return
        val items = withContext(Dispatchers.Default) { tracks.map(MusicTrack::toMediaItem) }
        error = null
        // The start index is clamped into the list, so start 7 with 5 tracks begins at index 4,
        // and playback always starts at 0 ms.
        player.setMediaItems(items, start.coerceIn(items.indices), 0L)
        player.prepare()
        player.play()
    }

    suspend fun enqueue(track: MusicTrack) {
        val player = controller ?: return connectionError()
        val item = withContext(Dispatchers.Default) { track.toMediaItem() }
        player.addMediaItem(item)
    }

    fun togglePlay() {
        controller?.apply {
            // Pauses while playing or about to play, unless playback has ended, where a press
            // means play again.
            if (isPlaying || (playWhenReady && playbackState != Player.STATE_ENDED)) {
                pause()
            } else {
                // Idle needs prepare and ended needs a seek back to the default position before
                // play has any effect.
                if (playbackState == Player.STATE_IDLE) prepare()
                if (playbackState == Player.STATE_ENDED) seekToDefaultPosition()
                play()
            }
        }
    }

    fun previous() {
        controller?.let {
            // The error state is read before seeking, because after the seek it is used to decide
            // whether to restart playback.
            val wasFailed = it.playerError != null
            // Past the first 3 seconds, restart the current track instead of going back
            if (it.currentPosition > 3_000 || !it.hasPreviousMediaItem()) it.seekTo(0L) else it.seekToPreviousMediaItem()
            if (it.playbackState == Player.STATE_IDLE) it.prepare()
            if (wasFailed) it.play()
        }
    }
    fun next() {
        // Does nothing on the last item.
        controller?.takeIf { it.hasNextMediaItem() }?.let {
            val wasFailed = it.playerError != null
            it.seekToNextMediaItem()
            if (it.playbackState == Player.STATE_IDLE) it.prepare()
            if (wasFailed) it.play()
        }
    }
    /**
     * Clamps to the range 0 to the known duration, so while the duration is 0 every seek lands at
     * 0.
     */
    fun seek(ms: Long) { controller?.seekTo(ms.coerceIn(0L, duration.coerceAtLeast(0L))) }
    fun toggleShuffle() { controller?.let { it.shuffleModeEnabled = !it.shuffleModeEnabled } }
    /**
     * Cycles OFF, then ALL, then ONE, then back to OFF. Any other mode goes to OFF.
     */
    fun cycleRepeat() { controller?.let { it.repeatMode = when(it.repeatMode) { Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ALL; Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_ONE; else -> Player.REPEAT_MODE_OFF } } }
    /**
     * Jumps to the item's default position and always starts playback, preparing first if the
     * player is idle.
     */
    fun select(index: Int) { controller?.let { it.seekToDefaultPosition(index); if (it.playbackState == Player.STATE_IDLE) it.prepare(); it.play() } }
    fun remove(index: Int) { controller?.removeMediaItem(index) }
    fun move(index: Int, target: Int) { controller?.moveMediaItem(index, target) }
    fun clear() { controller?.apply { stop(); clearMediaItems() } }
}
