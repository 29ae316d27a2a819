/*
 * The full player: current title, seek bar, transport buttons, shuffle and repeat, the error text,
 * the audio output route and the queue with select, move, remove and clear-and-stop.
 */
package de.talriren.app

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import java.util.Locale

/**
 * Accent color for the play/pause icon and for the current entry in the queue.
 */
internal val PlayerAcid = Color(0xFFC6FF00)

@Composable
internal fun PlayerScreen(playback: PlaybackState, onBack: () -> Unit) {
    // While the player is composed, the system back gesture runs onBack instead of leaving the
    // activity.
    BackHandler(onBack = onBack)
    // Saved across recreation. The queue is shown until the user hides it.
    var showQueue by rememberSaveable { mutableStateOf(true) }
    // Holds the thumb's value while the user drags and is null otherwise, so position updates from
    // the player do not pull the thumb back mid-drag.
    var dragging by remember { mutableStateOf<Float?>(null) }
    val queue = playback.queue
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack, content = ComposableSingletonsPlayerScreenKt.closePlayerIcon)
            Text("Wiedergabe", Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            IconButton({ showQueue = !showQueue }, content = ComposableSingletonsPlayerScreenKt.showQueueIcon)
        }
        val metadata = playback.current?.mediaMetadata
        Text(metadata?.title?.toString() ?: "Nichts in der Warteschlange", style = MaterialTheme.typography.headlineSmall)
        // A missing artist or album becomes an empty string, so a track with only an album shows
        // as " – Album".
        metadata?.let { Text("${it.artist ?: ""} – ${it.albumTitle ?: ""}") }
        // The seek goes out once, when the drag ends. coerceAtLeast(1) keeps the range from being
        // empty: with duration 0 the range is 0f..1f, and the slider is disabled anyway.
        Slider(
            value = dragging ?: playback.position.toFloat(),
            onValueChange = { dragging = it },
            onValueChangeFinished = { dragging?.let { playback.seek(it.toLong()) }; dragging = null },
            valueRange = 0f..playback.duration.coerceAtLeast(1L).toFloat(),
            enabled = playback.duration > 0,
        )
        // While dragging, the left time follows the thumb, not the player.
        Text("${playerTime(dragging?.toLong() ?: playback.position)} / ${playerTime(playback.duration)}")
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(playback::previous, content = ComposableSingletonsPlayerScreenKt.previousIcon)
            IconButton(playback::togglePlay) {
                if (playback.playing) Icon(Icons.Filled.Pause, "Pause", tint = PlayerAcid)
                else Icon(Icons.Filled.PlayArrow, "Abspielen", tint = PlayerAcid)
            }
            IconButton(playback::next, content = ComposableSingletonsPlayerScreenKt.nextIcon)
            if (playback.buffering) Text("Lädt …")
        }
        Row {
            TextButton(playback::toggleShuffle) { Text(if (playback.shuffle) "Zufall: an" else "Zufall: aus") }
            TextButton(playback::cycleRepeat) {
                Text(
                    when (playback.repeat) {
                        Player.REPEAT_MODE_ALL -> "Wiederholen: alle"
                        Player.REPEAT_MODE_ONE -> "Wiederholen: Titel"
                        else -> "Wiederholen: aus"
                    },
                )
            }
        }
        playback.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        AudioOutput()
        if (showQueue) {
            TextButton(playback::clear, enabled = queue.isNotEmpty(), content = ComposableSingletonsPlayerScreenKt.clearQueueLabel)
            // Weight 1f gives the list the height left under the controls, so the list scrolls
            // while the controls stay in place.
            LazyColumn(Modifier.weight(1f)) {
                // Keys join index and mediaId, as in "2:42" for mediaId 42 at index 2, so the same
                // media queued twice still gets two distinct keys. A move changes the key of every
                // row whose index changes.
                items(
                    queue.size,
                    key = PlayerItemKey({ i, item -> "$i:${(item as MediaItem).mediaId}" }, queue),
                    contentType = PlayerItemContentType(queue),
                ) { i ->
                    val item = queue[i].mediaMetadata
                    Row(
                        Modifier.fillMaxWidth().clickable(onClick = SelectItemAction(playback, i)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            // Comparing i with playback.index marks the playing entry in bold and
                            // in the accent color.
                            Text(
                                item.title?.toString().orEmpty(),
                                fontWeight = if (i == playback.index) FontWeight.Bold else null,
                                color = if (i == playback.index) PlayerAcid else Color.Unspecified,
                            )
                            Text(item.artist?.toString().orEmpty(), style = MaterialTheme.typography.bodySmall)
                        }
                        // Up is disabled on the first entry and down on the last, so a move never
                        // leaves the queue's bounds.
                        TextButton(MoveItemUpAction(playback, i), enabled = i > 0, content = ComposableSingletonsPlayerScreenKt.moveUpLabel)
                        TextButton(MoveItemDownAction(playback, i), enabled = i < queue.lastIndex, content = ComposableSingletonsPlayerScreenKt.moveDownLabel)
                        IconButton(RemoveItemAction(playback, i), content = ComposableSingletonsPlayerScreenKt.removeTrackIcon)
                    }
                }
            }
        }
    }
}

/**
 * Formats milliseconds as minutes and zero-padded seconds with no hours field: 125000 gives 2:05
 * and 3725000 gives 62:05. Locale.ROOT keeps ASCII digits whatever the device language.
 */
private fun playerTime(ms: Long) = "%d:%02d".format(Locale.ROOT, ms / 60000, (ms / 1000) % 60)
