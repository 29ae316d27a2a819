/*
 * Starts MainActivity on the stand-in media provider and finds the six destinations.
 */
package de.talriren.app

import android.Manifest
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import de.talriren.stubs.MediaStandIn
import de.talriren.stubs.PlaybackHost
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.app.Application

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val music = TemporaryFolder()
    private val compose = createAndroidComposeRule<MainActivity>()

    /** The provider and the permission are in place before the activity starts. */
    private val media = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                writeWav(music.newFolder("Aurel", "Nachtlicht").resolve("01 Erstes Lied.wav"))
                MediaStandIn.install(app, music.root)
                shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
                PlaybackHost.install(app)
                base.evaluate()
            }
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(music).around(media).around(compose)

    @Test
    fun showsSixDestinations() {
        for (label in listOf("Start", "Alben", "Interpreten", "Titel", "Playlists", "Favoriten")) {
            assertTrue(label, compose.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty())
        }
    }
}
