/*
 * Playback through PlaybackService of real WAV files from the stand-in media provider: a saved
 * queue resumes after a restart, the player screen controls it, and the state is saved again.
 */
package de.talriren.app

import android.app.NotificationManager
import android.provider.MediaStore
import androidx.media3.common.Player
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlaybackTest {
    /** The state a previous run saved: three songs, the second at 1.5 s, repeating itself. */
    @get:Rule
    val app = AppRule(listOf("Aurel/Nachtlicht/a.wav", "Aurel/Nachtlicht/b.wav", "Aurel/Nachtlicht/c.wav")) { context ->
        val media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // Reads the ids of the three files in path order (a, b, c) and turns them into content
        // URIs of the form the provider's fileOf parses back.
        val uris = context.contentResolver.query(media, arrayOf(MediaStore.Audio.Media._ID), null, null, null)!!
            .use { rows -> List(rows.count) { rows.moveToNext(); media.buildUpon().appendPath(rows.getLong(0).toString()).toString() } }
        // Creates Lied 0 to Lied 2, each 2000 ms long, with track numbers 1 to 3.
        val songs = uris.mapIndexed { i, uri -> ResumeSong(uri, "Lied $i", "Aurel", "Nachtlicht", 2000L, 1, i + 1) }
        // Sets current index 1 at 1500 ms, shuffle off (read back later as saved.shuffle) and
        // REPEAT_MODE_ONE.
        File(context.filesDir, "playback-state-v1.json").writeText(PlaybackSnapshotJson.encode(PlaybackSnapshot(songs, 1, 1500L, false, Player.REPEAT_MODE_ONE, listOf(0, 1, 2))))
    }

    /** The song on the player's headline also stands in the queue; other songs stand once. */
    private fun current(title: String) = app.compose.onAllNodes(androidx.compose.ui.test.hasText(title)).fetchSemanticsNodes().size == 2

    @Test
    fun savedQueueResumesPausedWithItsModes() {
        // The mini player's line opens the player screen.
        app.click("Lied 1 · Aurel")
        // 1500 ms shows as 0:01, so positions are cut to whole seconds.
        assertTrue(current("Lied 1") && app.shows("0:01 / 0:02"))
        assertTrue(app.shows("Zufall: aus") && app.shows("Wiederholen: Titel") && app.hasIcon("Abspielen"))
    }

    @Test
    fun playerScreenControlsThePlayer() {
        app.click("Lied 1 · Aurel")
        app.clickIcon("Nächster Titel")
        assertTrue(current("Lied 2"))
        app.clickIcon("Vorheriger Titel")
        assertTrue(current("Lied 1"))
        app.clickIcon("Abspielen")
        assertTrue(app.hasIcon("Pause"))
        // Playing posts a notification with the app's own small icon.
        val notifications = shadowOf(app.app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.any { it.smallIcon.resId == R.drawable.ic_notification })
        app.clickIcon("Pause")
        assertTrue(app.hasIcon("Abspielen"))
        // The slider seeks once the player has been started; a resumed queue waits for play.
        for ((ms, time) in listOf(1000f to "0:01 / 0:02", 0f to "0:00 / 0:02")) {
            // SetProgress carries milliseconds: 1000 gives 0:01 and 0 gives 0:00 of the 2 s song.
            app.compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(ms) }
            app.settle()
            assertTrue(time, app.shows(time))
        }
        assertTrue(app.shows("Audioausgabe (Android): "))
        app.click("Ausgabe ändern")
        assertTrue(app.shows("Bitte die Medienausgabe in Androids Medienbenachrichtigung/Schnelleinstellungen öffnen."))
        // The repeat button steps from one song to off.
        app.click("Wiederholen: Titel")
        assertTrue(app.shows("Wiederholen: aus"))
        // The queue Lied 0, Lied 1, Lied 2 becomes Lied 1, Lied 0, Lied 2. Removing index 2 then
        // drops Lied 2, leaving the order the saved file must show.
        app.click("Nach unten", 0)
        app.clickIcon("Titel entfernen", 2)
        app.click("Lied 0")
        assertTrue(current("Lied 0") && !app.shows("Lied 2"))
        app.click("Zufall: aus")
        assertTrue(app.shows("Zufall: an"))
        // Settle rounds let the service write the state file before the test reads it.
        app.settle(20)
        val saved = PlaybackSnapshotJson.decode(File(app.app.filesDir, "playback-state-v1.json").readText())
        assertEquals(listOf("Lied 1", "Lied 0"), saved.songs.map { it.title })
        assertTrue(saved.shuffle)
        assertEquals(Player.REPEAT_MODE_OFF, saved.repeat)
        // Clearing also stops playback, which leaves the empty queue message.
        app.click("Warteschlange leeren und stoppen")
        assertTrue(app.shows("Nichts in der Warteschlange"))
    }
}
