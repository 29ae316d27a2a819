/*
 * Starter for a person to see the app run (not a test; surefire runs it only by -Dtest=AppRun):
 * MainActivity under Robolectric on the stand-in media provider, serving the audio files of
 * -Dmusic=<folder>. Each line of -Dopen (separated by ';') is a text on screen to click, e.g.
 * "Alben;Titel". Writes -Dshot=<file.png> and prints what the screen shows as text.
 */
package de.talriren.stubs

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import de.talriren.app.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlinx.coroutines.test.StandardTestDispatcher
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@OptIn(ExperimentalTestApi::class)
class AppRun {
    private val effects = StandardTestDispatcher()
    private val compose = createAndroidComposeRule(MainActivity::class.java, effects)
    private val media = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                MediaStandIn.install(app, File(System.getProperty("music", "music")).absoluteFile)
                shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
                PlaybackHost.install(app)
                base.evaluate()
            }
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(media).around(compose)

    @Test
    fun run() {
        // Gives background work (library reads, the player) a moment to report back.
        val settle = { repeat(10) { Thread.sleep(100); compose.runOnIdle { effects.scheduler.runCurrent() } } }
        compose.waitForIdle()
        settle()
        System.getProperty("open", "").split(';').filter { it.isNotBlank() }.forEach { text ->
            compose.onAllNodesWithText(text.trim())[0].performClick()
            settle()
        }
        val shot = File(System.getProperty("shot", "screen.png")).absoluteFile
        shot.outputStream().use {
            val view = compose.activity.window.decorView
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { bitmap -> view.draw(Canvas(bitmap)) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println(compose.onRoot(useUnmergedTree = false).printToString(maxDepth = Int.MAX_VALUE))
        println("Bildschirmfoto: $shot")
    }
}
