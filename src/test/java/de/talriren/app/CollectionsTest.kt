/*
 * Playlists and favorites through MainActivity on a real database and the stand-in media provider:
 * a playlist is made, filled, reordered, played, renamed and deleted; missing songs are replaced.
 */
package de.talriren.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionsTest {
    @get:Rule
    val app = AppRule(listOf("Aurel/Nachtlicht/Erstes Lied.wav", "Aurel/Nachtlicht/Zweites Lied.wav", "Berta/Morgen/Sonne.wav"))

    private fun name(button: String, text: String) {
        app.click(button)
        // This is the index of the last node that accepts text, here the dialog's field. Clearing
        // it first replaces a name that is already filled in, as when Abend is renamed to Nacht.
        val field = app.compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size - 1
        app.compose.onAllNodes(hasSetTextAction())[field].performTextClearance()
        app.compose.onAllNodes(hasSetTextAction())[field].performTextInput(text)
        app.click("Speichern")
    }

    /**
     * Gives the top edge in root coordinates; a smaller value stands higher on the screen, and the
     * order checks compare these values.
     */
    private fun top(text: String) = app.compose.onAllNodesWithText(text)[0].fetchSemanticsNode().boundsInRoot.top

    /** A playlist holding the picked tracks, opened. */
    private fun playlist(vararg titles: String) {
        app.settle()
        app.click("Playlists")
        name("Neue Playlist", "Abend")
        app.click("Abend")
        app.click("Titel hinzufügen")
        titles.forEach { app.click(it) }
        app.click("Übernehmen")
    }

    /** Sonne's file vanishes; its entry is marked and then replaced by Zweites Lied through [button]. */
    private fun replaceLostSonne(button: String) {
        app.lose("Berta/Morgen/Sonne.wav")
        assertTrue(app.shows("Nicht in der Mediathek gefunden"))
        app.click(button)
        app.click("Zweites Lied")
        app.click("Übernehmen")
        assertTrue(app.shows("Zweites Lied") && !app.shows("Nicht in der Mediathek gefunden"))
    }

    @Test
    fun playlistIsFilledReorderedPlayedRenamedAndDeleted() {
        playlist("Sonne", "Erstes Lied")
        // writeWav makes each file 2 s long by default, so two songs give 0:04 and one song gives
        // 0:02.
        assertTrue(app.shows("2 Titel · 0:04"))
        // Sonne was clicked first yet stands below Erstes Lied, so added songs follow the picker's
        // order, not the click order.
        assertTrue(top("Erstes Lied") < top("Sonne"))
        // Index 0 is the first row's button, so moving Erstes Lied down swaps the two rows; index
        // 1 of Nach oben then lifts it back.
        app.click("Nach unten", 0)
        assertTrue(top("Sonne") < top("Erstes Lied"))
        app.click("Nach oben", 1)
        assertTrue(top("Erstes Lied") < top("Sonne"))
        // Index 1 removes the second row, which is Sonne.
        app.click("Entfernen", 1)
        assertTrue(app.shows("1 Titel · 0:02") && !app.shows("Sonne"))
        app.click("Abspielen")
        // Extra settle rounds give the player time to report before the player screen is checked.
        app.settle(20)
        assertTrue(app.shows("Wiedergabe") && app.shows("Aurel – Nachtlicht"))
        app.clickIcon("Player schließen")
        app.clickIcon("Zurück")
        app.clickIcon("Mehr")
        name("Edit name", "Nacht")
        assertTrue(app.shows("Nacht") && !app.shows("Abend"))
        app.clickIcon("Mehr")
        app.click("Delete")
        assertTrue(app.shows("Die Musikdateien bleiben erhalten."))
        app.click("Löschen")
        assertTrue(app.shows("Noch keine Playlists."))
    }

    @Test
    fun playingFromASongStartsThere() {
        playlist("Sonne", "Zweites Lied")
        app.click("Zweites Lied")
        app.settle(20)
        assertTrue(app.shows("Wiedergabe") && app.shows("Aurel – Nachtlicht"))
    }

    @Test
    fun missingPlaylistSongIsReplaced() {
        playlist("Sonne")
        replaceLostSonne("Ersetzen")
    }

    @Test
    fun favoritesPlayRemoveAndReplace() {
        app.settle()
        app.click("Titel")
        // Indexes 0 and 1 of the title list hit Erstes Lied and Sonne, as the favorites check
        // shows.
        app.clickIcon("Favorit umschalten", 0)
        app.clickIcon("Favorit umschalten", 1)
        app.click("Favoriten")
        assertTrue(app.shows("Erstes Lied") && app.shows("Sonne"))
        app.click("Alle abspielen")
        app.settle(20)
        // A remove button on a queue row shows that the favorites were queued.
        assertTrue(app.shows("Wiedergabe") && app.hasIcon("Titel entfernen"))
        app.clickIcon("Player schließen")
        replaceLostSonne("Replace")
        // After the replacement the favorites are Erstes Lied and Zweites Lied; unmarking the
        // first leaves only Zweites Lied.
        app.clickIcon("Favorite song", 0)
        assertFalse(app.shows("Erstes Lied"))
        assertTrue(app.shows("Zweites Lied"))
    }
}
