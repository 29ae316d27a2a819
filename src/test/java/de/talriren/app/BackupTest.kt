/*
 * Backup through the playlists screen: the document pickers answer with a file of the test's
 * folder, as Android's picker answers with the document the user chose.
 */
package de.talriren.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule
    val app = AppRule(listOf("Aurel/Nachtlicht/Erstes Lied.wav", "Berta/Morgen/Sonne.wav"))

    /** Presses the button and answers its document picker with the file. */
    private fun pick(button: String, file: File) {
        // The click must come first: it launches the picker, and Robolectric records that launch
        // with the request code the activity result registry waits on. Dispatching RESULT_OK with
        // the file's URI then delivers the file as the chosen document.
        app.click(button)
        val request = shadowOf(app.compose.activity).nextStartedActivityForResult
        app.compose.activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        app.settle()
    }

    /** Sonne as a favorite, Erstes Lied in the playlist Abend, exported and then forgotten. */
    private fun exported(): File {
        app.favoriteAndNewPlaylist("Abend")
        app.click("Playlists")
        // The backup is written into the music folder, but .json is not among the audio extensions
        // the provider serves, so the file never appears as a track.
        val file = app.music.root.resolve("sicherung.json")
        pick("Playlists exportieren", file)
        assertTrue(app.shows("Playlists und Favoriten wurden exportiert."))
        // Room refuses clearAllTables on the main thread, so it runs on the IO dispatcher. The
        // check after settling makes sure the screen saw the empty database before the import
        // starts.
        runBlocking(Dispatchers.IO) { PlaylistDatabase.getInstance(app.app).clearAllTables() }
        app.settle()
        assertTrue(app.shows("Noch keine Playlists."))
        return file
    }

    @Test
    fun exportThenImportRestoresPlaylistsAndFavorites() {
        val file = exported()
        pick("Playlists importieren", file)
        // Before anything is written, the preview counts one playlist and one favorite and matches
        // both saved files to library tracks.
        assertTrue(app.shows("1 Playlists · 1 Favoriten") && app.shows("2/2 Dateien zugeordnet"))
        app.click("Importieren")
        assertTrue(app.shows("Abend") && app.shows("1 Titel"))
        app.click("Favoriten")
        assertTrue(app.shows("Sonne"))
    }

    @Test
    fun songMissingFromTheLibraryIsPickedByHand() {
        val file = exported()
        app.lose("Berta/Morgen/Sonne.wav")
        pick("Playlists importieren", file)
        // With Sonne's file gone, only one of the two saved files matches, and its entry asks to
        // be chosen by hand.
        assertTrue(app.shows("1/2 Dateien zugeordnet") && app.shows("Kein eindeutiger Treffer"))
        app.click("Auswählen")
        // The first toggleable row of the chooser is taken; the favorites check below expects it
        // to be Erstes Lied.
        app.compose.onAllNodes(isToggleable())[0].performClick()
        app.click("Übernehmen")
        assertTrue(app.shows("2/2 Dateien zugeordnet"))
        app.click("Importieren")
        app.click("Favoriten")
        assertTrue(app.shows("Erstes Lied") && !app.shows("Nicht in der Mediathek gefunden"))
    }

    @Test
    fun brokenFileIsRefusedWithItsReason() {
        app.settle()
        app.click("Playlists")
        // A JSON object with a foreign format field is refused before any preview, and the reason
        // is shown.
        val file = app.music.root.resolve("fremd.json").apply { writeText("""{"format": "andere", "schemaVersion": 1}""") }
        pick("Playlists importieren", file)
        assertTrue(app.shows("Unbekanntes Sicherungsformat oder nicht unterstützte Version."))
    }
}
