/*
 * Connects a MediaController to PlaybackService and keeps a PlaybackState in step with it: player
 * events and session extras run update, and the position is pulled every half second while
 * playing. The controller is released when the composition (the activity) goes away.
 */
package de.talriren.app

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import kotlinx.coroutines.delay

@Composable
internal fun rememberPlaybackState(context: Context = LocalContext.current): PlaybackState {
    val playback = remember { PlaybackState() }
    DisposableEffect(context) {
        val token = SessionToken(context, ComponentName(context, PlaybackService::class.java))
        val future = MediaController.Builder(context, token)
            .setListener(object : MediaController.Listener {
                override fun onExtrasChanged(controller: MediaController, extras: Bundle) = playback.update()
            })
            .buildAsync()
        val events = object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) = playback.update()
        }
        future.addListener({
            val controller = runCatching { future.get() }.getOrNull()
            if (controller == null) {
                playback.connectionError()
            } else {
                controller.addListener(events)
                playback.attach(controller)
            }
        }, ContextCompat.getMainExecutor(context))
        onDispose {
            playback.attach(null)
            MediaController.releaseFuture(future)
        }
    }
    LaunchedEffect(playback.controller, playback.playing) {
        while (playback.playing) {
            playback.updatePosition()
            delay(500)
        }
    }
    return playback
}
