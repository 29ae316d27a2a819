/*
 * Saves the player's queue, current index, position, shuffle and repeat state to a JSON file and
 * restores them once at startup. A listener counts player events and, once restoring has ended,
 * queues a snapshot on a conflated channel. An IO coroutine drains that channel, writes each
 * snapshot atomically and reports the outcome through onError. The restore job applies the loaded
 * state only if the player stayed empty and untouched meanwhile, then keeps saving every two
 * seconds during playback. close() queues one last snapshot and stops both coroutines.
 */
package de.talriren.app

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AtomicFile
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ShuffleOrder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

class PlaybackPersistence(
    context: Context,
    private val player: ExoPlayer,
    private val onError: (String?) -> Unit,
) {
    private val file = AtomicFile(File(context.filesDir, "playback-state-v1.json"))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Conflated means only the newest unsent snapshot is kept, so a burst of events results in at
     * most one pending write and older snapshots are dropped.
     */
    private val writes = Channel<PlaybackSnapshot>(Channel.CONFLATED)
    /**
     * While true, events are only counted, which keeps a half-restored state from being saved.
     */
    private var restoring = true
    private var closed = false
    private var changes = 0L
    private val restoreJob: Job

    private val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            // Both branches count the event; a nonzero count before the load finishes makes the
            // restore skip applying the file. The audio session id that the player reports by
            // itself at start is no change to the queue and is not counted while restoring.
            if (!restoring) {
                changes++
                save()
            } else if (events.size() > 1 || !events.contains(Player.EVENT_AUDIO_SESSION_ID)) {
                changes++
            }
        }
    }

    init {
        player.addListener(listener)
        scope.launch(Dispatchers.IO) {
            for (snapshot in writes) {
                var output: FileOutputStream? = null
                try {
                    val encoded = PlaybackSnapshotJson.encode(snapshot).toByteArray(Charsets.UTF_8)
                    // Snapshots over 8 MiB throw here and are reported as a save failure instead
                    // of being written.
                    require(encoded.size <= 8 * 1024 * 1024)
                    output = file.startWrite()
                    output.write(encoded)
                    file.finishWrite(output)
                    // Passing null clears an earlier message; closed is read on the main thread,
                    // where close() sets it.
                    withContext(Dispatchers.Main) {
                        if (!closed) {
                            onError(null)
                        }
                    }
                } catch (cancelled: CancellationException) {
                    // Cancellation rolls back a partial write and is rethrown so the coroutine
                    // ends normally.
                    file.failWrite(output)
                    throw cancelled
                } catch (_: Exception) {
                    file.failWrite(output)
                    withContext(Dispatchers.Main) {
                        if (!closed) {
                            onError("Letzter Wiedergabestand konnte nicht gespeichert werden.")
                        }
                    }
                }
            }
        }.invokeOnCompletion { scope.cancel() }
        restoreJob = scope.launch {
            val snapshot = withContext(Dispatchers.IO) { loadSnapshot() }
            if (
                !closed &&
                changes == 0L &&
                player.mediaItemCount == 0 &&
                snapshot != null
            ) {
                // Set before the items are loaded so the restored queue does not start playing by
                // itself.
                player.playWhenReady = false
                if (snapshot.songs.isNotEmpty()) {
                    player.setMediaItems(
                        snapshot.songs.map(ResumeSong::mediaItem),
                        snapshot.index,
                        snapshot.positionMs,
                    )
                }
                player.setShuffleOrder(
                    ShuffleOrder.DefaultShuffleOrder(snapshot.order.toIntArray(), 0),
                )
                player.shuffleModeEnabled = snapshot.shuffle
                player.repeatMode = snapshot.repeat
                player.pause()
            }
            // Events counted during the load get a single save, for example when the user picked a
            // track while the file was still being read.
            restoring = false
            if (changes > 0) {
                save()
            }
            // Periodically persist the position while playing.
            while (isActive && !closed) {
                delay(2_000)
                if (!closed && player.isPlaying) {
                    save()
                }
            }
        }
    }

    private suspend fun loadSnapshot(): PlaybackSnapshot? = try {
        // AtomicFile may leave a ".bak" copy after an interrupted write, so either file counts;
        // when neither exists the result is null with no error shown.
        if (!file.baseFile.exists() && !File(file.baseFile.path + ".bak").exists()) {
            null
        } else {
        val bytes = file.openRead().use { input ->
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                // Uses the same 8 MiB cap as writing; a larger file throws and is reported as a
                // read error.
                require(output.size() + read <= 8 * 1024 * 1024)
                output.write(buffer, 0, read)
            }
            output.toByteArray()
        }
        PlaybackSnapshotJson.decode(bytes.toString(Charsets.UTF_8))
        }
    } catch (_: Exception) {
        withContext(Dispatchers.Main) {
            if (!closed) {
                onError("Letzter Wiedergabestand konnte nicht gelesen werden. Bitte einen Titel neu auswählen.")
            }
        }
        null
    }

    private fun snapshot(): PlaybackSnapshot {
        val songs = List(player.mediaItemCount) { index ->
            val item = player.getMediaItemAt(index)
            val metadata = item.mediaMetadata
            ResumeSong(
                uri = item.localConfiguration?.uri?.toString() ?: item.mediaId,
                title = metadata.title?.toString().orEmpty(),
                artist = metadata.artist?.toString().orEmpty(),
                album = metadata.albumTitle?.toString().orEmpty(),
                durationMs = metadata.extras?.getLong("durationMs") ?: 0L,
                disc = metadata.discNumber ?: 0,
                track = metadata.trackNumber ?: 0,
            )
        }
        val timeline = player.currentTimeline
        val order = buildList {
            if (!timeline.isEmpty) {
                // Walks the timeline in shuffle order; with three songs shuffled as 2, 0, 1 the
                // list becomes [2, 0, 1], and the size check bounds the loop.
                var current = timeline.getFirstWindowIndex(true)
                while (current != C.INDEX_UNSET && size < songs.size) {
                    add(current)
                    current = timeline.getNextWindowIndex(
                        current,
                        Player.REPEAT_MODE_OFF,
                        true,
                    )
                }
            }
        }
        return PlaybackSnapshot(
            songs = songs,
            index = if (songs.isNotEmpty()) player.currentMediaItemIndex.coerceIn(songs.indices) else C.INDEX_UNSET,
            positionMs = player.currentPosition.coerceAtLeast(0L),
            shuffle = player.shuffleModeEnabled,
            repeat = player.repeatMode,
            order = if (validShuffleOrder(order, songs.size)) order else songs.indices.toList(),
        )
    }

    private fun save() {
        if (!closed && !restoring) {
            // trySend on a conflated channel never suspends.
            writes.trySend(snapshot())
        }
    }

    fun close() {
        // Runs before closed is set, because save() ignores calls once closed is true.
        save()
        closed = true
        player.removeListener(listener)
        writes.close()
        restoreJob.cancel()
    }
}

/**
 * Turns a saved resume entry back into a Media3 MediaItem that can be handed to the player.
 */
internal fun ResumeSong.mediaItem() = MediaItem.Builder()
    .setMediaId(uri)
    .setUri(Uri.parse(uri))
    .setMediaMetadata(
        MediaMetadata.Builder()
            .setTitle(title)
            .setArtist(artist)
            .setAlbumTitle(album)
            .setDiscNumber(disc.takeIf { it > 0 })
            .setTrackNumber(track.takeIf { it > 0 })
            .setExtras(Bundle().apply { putLong("durationMs", durationMs) })
            .build(),
    )
    .build()
