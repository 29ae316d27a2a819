/*
 * Starts MainActivity on the stand-in media provider and finds the six destinations.
 */
package de.talriren.app

import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val app = AppRule(listOf("Aurel/Nachtlicht/01 Erstes Lied.wav"))

    @Test
    fun showsSixDestinations() {
        app.settle()
        for (label in listOf("Start", "Alben", "Interpreten", "Titel", "Playlists", "Favoriten")) assertTrue(label, app.shows(label))
    }
}
