/*
 * The library jobs through MainActivity on the stand-in media provider: scan and refresh, search,
 * albums, artists, the track menu, deletion with Android's consent and a refused permission.
 */
package de.talriren.app

import android.app.Activity
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import de.talriren.stubs.MediaStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @get:Rule
    val app = AppRule(listOf("Aurel/Nachtlicht/Erstes Lied.wav", "Aurel/Nachtlicht/Zweites Lied.wav", "Berta/Morgen/Sonne.wav"))

    /**
     * The first editable node is the search field, and settling lets the filter apply.
     */
    private fun type(text: String) { app.compose.onAllNodes(hasSetTextAction())[0].performTextInput(text); app.settle() }

    /** What the consent screen and Android do when the user agrees to the delete request. */
    private fun consent() {
        val activity = app.compose.activity
        // The app launched the delete request's IntentSender. send() fires its PendingIntent,
        // which Robolectric records as a started activity carrying the URIs to delete.
        val request = shadowOf(activity).lastIntentSenderRequest
        request.send()
        // The files are deleted before RESULT_OK is dispatched, so the app sees them gone when it
        // handles the consent result.
        MediaStandIn.confirmDelete(app.app, shadowOf(app.app).nextStartedActivity)
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, null)
        app.settle()
    }

    @Test
    fun scanShowsCountsAndRefreshFindsNewFiles() {
        app.settle()
        // Three files lie in two album folders under two artist folders: Nachtlicht and Morgen,
        // Aurel and Berta.
        assertTrue(app.shows("3 Titel · 2 Alben · 2 Interpreten"))
        assertTrue(app.shows("Nachtlicht") && app.shows("Berta"))
        // The new file is not shown until the refresh button reads the provider again.
        writeWav(app.music.root.resolve("Berta/Morgen/02 Abend.wav"))
        app.clickIcon("Bibliothek aktualisieren")
        assertTrue(app.shows("4 Titel · 2 Alben · 2 Interpreten"))
        // A change reported by the media provider reloads without a button.
        writeWav(app.music.root.resolve("Carla/Wind/01 Sturm.wav"))
        // The provider sends this same notification after a delete; the third artist and album
        // come from Carla/Wind.
        app.app.contentResolver.notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null)
        app.settle()
        assertTrue(app.shows("5 Titel · 3 Alben · 3 Interpreten"))
    }

    @Test
    fun searchNarrowsAlbumsArtistsAndTracks() {
        app.settle()
        // Lowercase sonne finds Sonne, so matching ignores case.
        type("sonne")
        assertTrue(app.shows("Sonne"))
        assertFalse(app.shows("Erstes Lied"))
        assertFalse(app.shows("Nachtlicht"))
        // An artist's album count counts only the albums of the matching tracks.
        writeWav(app.music.root.resolve("Berta/Abend/Mond.wav"))
        // The search text stays in place across the refresh, so Berta shows one album and one
        // track, although Mond adds a second album.
        app.clickIcon("Bibliothek aktualisieren")
        app.click("Interpreten")
        assertTrue(app.shows("1 Alben · 1 Titel"))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun albumDetailPlaysAllAndDeletesAlbum() {
        // Another artist's album with the same title is not played with the tapped one.
        app.settle()
        // This album has the same title but lies under another artist. The provider's album id
        // hashes the whole folder path, so it counts as a separate album.
        writeWav(app.music.root.resolve("Berta/Nachtlicht/Mond.wav"))
        app.clickIcon("Bibliothek aktualisieren")
        app.click("Alben")
        // Here index 1 is Aurel's Nachtlicht, as the missing Mond in the player shows.
        app.clickIcon("Album abspielen", 1)
        app.settle(20)
        assertTrue(app.shows("Wiedergabe") && !app.shows("Mond"))
        app.clickIcon("Player schließen")
        // The album page that opens shows Aurel with two songs, without Berta's Mond.
        app.click("Nachtlicht")
        assertTrue(app.shows("Aurel · 2 Titel") && app.shows("Zweites Lied"))
        app.click("Alle abspielen")
        app.settle(20)
        assertTrue(app.shows("Wiedergabe"))
        assertTrue(app.shows("Aurel – Nachtlicht"))
        app.clickIcon("Player schließen")
        app.clickIcon("Albumaktionen")
        app.click("Album löschen")
        app.click("OK")
        consent()
        // Both songs of the album were deleted, and the album page no longer shows its header.
        assertTrue(app.shows("2 von 2 Titeln gelöscht."))
        assertFalse(app.music.root.resolve("Aurel/Nachtlicht/Erstes Lied.wav").exists())
        assertFalse(app.shows("Aurel · 2 Titel"))
    }

    @Test
    fun artistPageListsOnlyTheirTracks() {
        app.settle()
        app.click("Interpreten")
        // Aurel has one album with two songs; Berta's line reads 1 Alben · 1 Titel.
        assertTrue(app.shows("1 Alben · 2 Titel"))
        app.click("Berta")
        assertTrue(app.shows("Sonne"))
        assertFalse(app.shows("Erstes Lied"))
    }

    @Test
    fun trackPlaysFromItsRowAndEnqueues() {
        app.settle()
        app.click("Titel")
        // Index 1 of the track menus is Sonne, which then appears in the queue line.
        app.clickIcon("Titelaktionen", 1)
        app.click("Zur Warteschlange hinzufügen")
        app.settle(20)
        assertTrue(app.shows("Sonne · Berta"))
        app.click("Zweites Lied")
        app.settle(20)
        assertTrue(app.shows("Wiedergabe") && app.shows("Aurel – Nachtlicht"))
    }

    @Test
    fun trackFavoriteAndPlaylists() {
        // As in the backup tests, Sonne becomes a favorite and Erstes Lied goes into Abend. Index
        // 2 then adds Zweites Lied, giving two songs.
        app.favoriteAndNewPlaylist("Abend")
        app.clickIcon("Titelaktionen", 2)
        app.click("Zu Playlist hinzufügen")
        app.click("Abend", 0)
        app.click("Favoriten")
        assertTrue(app.shows("Sonne"))
        assertFalse(app.shows("Erstes Lied"))
        app.click("Playlists")
        assertTrue(app.shows("2 Titel"))
    }

    @Test
    fun trackDeleteAsksAndRemovesTheFile() {
        app.settle()
        app.click("Titel")
        app.clickIcon("Titelaktionen", 1)
        app.click("Titel löschen")
        // The confirmation quotes title and artist before the system's consent is asked.
        assertTrue(app.shows("„Sonne“ von Berta"))
        app.click("OK")
        consent()
        assertTrue(app.shows("1 von 1 Titeln gelöscht."))
        assertFalse(app.music.root.resolve("Berta/Morgen/Sonne.wav").exists())
    }
}

@RunWith(RobolectricTestRunner::class)
class MusicPermissionTest {
    @get:Rule
    val app = AppRule(listOf("Berta/Morgen/Sonne.wav"), grant = false)

    @Test
    fun refusalOffersAppSettings() {
        app.settle()
        assertFalse(app.shows("Sonne"))
        app.click("Musikzugriff erlauben")
        val request = shadowOf(app.compose.activity).lastRequestedPermission
        // Robolectric records the permission request but does not answer it, so the denial is
        // delivered by hand.
        app.compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        app.settle()
        app.click("App-Einstellungen öffnen")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app.app).nextStartedActivity.action)
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryErrorTest {
    /** The media provider is gone at start, as when the system's media storage does not answer. */
    @get:Rule
    val app = AppRule(listOf("Berta/Morgen/Sonne.wav")) { ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null) }

    @Test
    fun errorIsShownAndRetryReads() {
        app.settle()
        assertTrue(app.shows("MediaStore hat keine Antwort geliefert."))
        // Installing the provider now lets the retry read, which shows that the retry queries
        // again instead of keeping the first failure.
        MediaStandIn.install(app.app, app.music.root)
        app.click("Erneut versuchen")
        assertTrue(app.shows("1 Titel · 1 Alben · 1 Interpreten"))
        assertFalse(app.shows("MediaStore hat keine Antwort geliefert."))
    }
}
