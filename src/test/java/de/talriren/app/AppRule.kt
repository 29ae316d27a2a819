/*
 * The app as a person starts it in these tests: WAV files under a temporary folder served by the
 * stand-in media provider, an empty playlist database, the playback service bound, then
 * MainActivity. Coroutines of the screens run on a test dispatcher that settle() drives.
 */
package de.talriren.app

import android.Manifest
import android.app.Application
import android.os.Looper
import android.provider.MediaStore
import java.time.Duration
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import de.talriren.stubs.MediaStandIn
import de.talriren.stubs.PlaybackHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
class AppRule(private val files: List<String>, private val grant: Boolean = true, private val seconds: Int = 2, private val prepare: (Application) -> Unit = {}) : TestRule {
    val music = TemporaryFolder()
    val effects = StandardTestDispatcher()
    val compose = createAndroidComposeRule(MainActivity::class.java, effects)
    val app: Application get() = ApplicationProvider.getApplicationContext()

    private val media = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                files.forEach { writeWav(music.root.resolve(it), seconds) }
                MediaStandIn.install(app, music.root)
                if (grant) shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
                runBlocking(Dispatchers.IO) { PlaylistDatabase.getInstance(app).clearAllTables() }
                prepare(app)
                val service = PlaybackHost.install(app)
                // The session is released with the service, as Android does, so the next test can open one.
                try { base.evaluate() } finally { service.destroy() }
            }
        }
    }

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(music).around(media).around(compose).apply(base, description)

    /** Lets background work (library reads, the database, the player) report back. */
    fun settle(times: Int = 10) = repeat(times) { Thread.sleep(50); compose.runOnIdle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); effects.scheduler.runCurrent() } }

    /** Deletes a file behind the app's back, as another app would, and lets the library notice. */
    fun lose(path: String) {
        music.root.resolve(path).delete()
        app.contentResolver.notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null)
        settle()
    }

    fun click(text: String, index: Int = 0) {
        repeat(40) { if (compose.onAllNodesWithText(text).fetchSemanticsNodes().size <= index) settle(1) }
        compose.onAllNodesWithText(text)[index].performClick()
        settle()
    }
    /** On the Titel tab, marks the second track a favorite and puts the first into a new playlist. */
    fun favoriteAndNewPlaylist(playlist: String) {
        settle()
        click("Titel")
        clickIcon("Favorit umschalten", 1)
        clickIcon("Titelaktionen", 0)
        click("Zu Playlist hinzufügen")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(playlist)
        click("Neue Playlist anlegen")
    }

    fun clickIcon(description: String, index: Int = 0) { compose.onAllNodesWithContentDescription(description)[index].performClick(); settle() }
    fun hasIcon(description: String) = compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()
    fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}
