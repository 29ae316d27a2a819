/*
 * Runs background music playback as a Media3 session service. onCreate builds an ExoPlayer and
 * wraps it in a MediaSession whose callback accepts only local audio items, and only while music
 * access is granted. It then attaches a persistence helper whose errors reach controllers as
 * session extras. onGetSession hands the session out only to this app's own uid or to trusted
 * controllers, and onDestroy closes persistence before releasing player and session.
 */
package de.talriren.app

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Process
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class PlaybackService : MediaSessionService() {
    /**
     * Both fields are null until onCreate and are reset to null in onDestroy.
     */
    private var persistence: PlaybackPersistence? = null
    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // The player handles audio focus itself, pauses when output becomes noisy, and holds a
        // local wake lock during playback.
        val exoPlayer = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(),
                /* handleAudioFocus = */ true,
            )
            .setHandleAudioBecomingNoisy(true)
            .setWakeMode(C.WAKE_MODE_LOCAL)
            .build()
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                // pause clears playWhenReady, so a later prepare does not restart playback by
                // itself.
                exoPlayer.pause()
            }
        })
        // Tapping the session notification brings MainActivity forward, reusing it when it is
        // already on top.
        val activityIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        session = MediaSession.Builder(this, exoPlayer)
            .setSessionActivity(activityIntent)
            .setCallback(object : MediaSession.Callback {
                override fun onAddMediaItems(
                    mediaSession: MediaSession,
                    controller: MediaSession.ControllerInfo,
                    mediaItems: MutableList<MediaItem>,
                ): ListenableFuture<List<MediaItem>> {
                    // Without read access the whole request fails with a SecurityException.
                    if (!canReadMusic(this@PlaybackService)) {
                        return Futures.immediateFailedFuture(SecurityException("Musikzugriff fehlt."))
                    }
                    val allowed = mediaItems.map { item ->
                        val uri = item.localConfiguration?.uri?.toString() ?: item.mediaId
                        if (!isLocalAudioUri(uri)) {
                            return Futures.immediateFailedFuture(
                                IllegalArgumentException("Nur lokale MediaStore-Audiodateien sind erlaubt."),
                            )
                        }
                        // The URI is set explicitly, so items that carried only a media id still
                        // get a playable URI.
                        item.buildUpon().setUri(uri).build()
                    }
                    return Futures.immediateFuture(allowed)
                }
            })
            .build()
        setMediaNotificationProvider(
            DefaultMediaNotificationProvider.Builder(this).build().apply {
                setSmallIcon(R.drawable.ic_notification)
            },
        )
        // Resume errors from the persistence layer are published through the session extras.
        persistence = PlaybackPersistence(this, exoPlayer) { message ->
            session?.setSessionExtras(Bundle().apply { putString("resumeError", message) })
        }
    }

    /**
     * Returning null to any other controller refuses its connection.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo) =
        session.takeIf { controllerInfo.uid == Process.myUid() || controllerInfo.isTrusted }

    override fun onDestroy() {
        // Persistence is closed first, while the player it uses is still alive.
        persistence?.close()
        persistence = null
        // The player is released before the session that wraps it.
        session?.run { player.release(); release() }
        session = null
        super.onDestroy()
    }
}
