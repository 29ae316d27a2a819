/*
 * Holds fixed pieces of composable content for the library screen as stored lambda values: button
 * labels, menu entries, icons, search placeholders, a loading spinner, a tagline and one empty
 * block. None of them takes parameters or captures variables, so each value is one shared instance
 * that always draws the same content. The receiver type of each lambda (RowScope, ColumnScope,
 * LazyItemScope or none) limits which content slot it can be passed to.
 */
package de.talriren.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared composable content blocks used by the library screen. */
internal object ComposableSingletonsLibraryScreenKt {
    /**
     * RowScope receiver: it can only go where row-scoped content is expected, unlike the
     * receiver-less text at the next value.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("Abbrechen")
    }

    val deleteFilesTitle: @Composable () -> Unit = {
        Text("Musikdateien löschen")
    }

    val okLabel: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    /**
     * Caps the placeholder at one line but keeps the default style.
     */
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            "Künstler, Album, Songtitel",
            maxLines = 1
        )
    }

    /**
     * Same text as the previous placeholder, but with soft wrap off and bodyMedium style, so a
     * narrow field cuts the text on one line instead of breaking it.
     */
    val compactSearchPlaceholder: @Composable () -> Unit = {
        Text(
            "Künstler, Album, Songtitel",
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Has a content description so accessibility services announce the clear action. The Search
     * icon below passes null and is treated as decorative.
     */
    val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close,
            contentDescription = "Suche löschen"
        )
    }

    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Search, contentDescription = null)
    }

    val refreshIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Refresh,
            contentDescription = "Bibliothek aktualisieren",
            tint = LibraryAccent
        )
    }

    val allowMusicAccessLabel: @Composable RowScope.() -> Unit = {
        Text("Musikzugriff erlauben")
    }

    val openAppSettingsLabel: @Composable RowScope.() -> Unit = {
        Text("App-Einstellungen öffnen")
    }

    /**
     * Fixed 32 dp spinner tinted with LibraryAccent, shaped for a column-scoped slot.
     */
    val loadingSpinner: @Composable ColumnScope.() -> Unit = {
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp),
            color = LibraryAccent
        )
    }

    val retryLabel: @Composable RowScope.() -> Unit = {
        Text("Erneut versuchen")
    }

    val reloadLabel: @Composable RowScope.() -> Unit = {
        Text("Erneut laden")
    }

    /**
     * Children are laid out in order, so the 18 dp arrow comes first, then an 8 dp gap, then the
     * label. The auto-mirrored icon flips in right-to-left layouts.
     */
    val backToOverviewLabel: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text("Zurück zur Übersicht")
    }

    val albumActionsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = "Albumaktionen",
            tint = LibraryAccent
        )
    }

    val deleteAlbumLabel: @Composable () -> Unit = {
        Text("Album löschen")
    }

    /**
     * Reverse order of the back button: label first, then an 8 dp gap, then a 20 dp play icon.
     */
    val playAllLabel: @Composable RowScope.() -> Unit = {
        Text("Alle abspielen")
        Spacer(Modifier.width(8.dp))
        Icon(
            Icons.Filled.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
    }

    /**
     * Empty body: passing it fills a column-scoped slot while drawing nothing.
     */
    val emptyColumn: @Composable ColumnScope.() -> Unit = {
    }

    /**
     * LazyItemScope receiver, so it is meant as a lazy list item. The 4 dp bottom padding
     * separates it from the next item.
     */
    val taglineItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Deine Sammlung, ganz bei dir.",
            modifier = Modifier.padding(bottom = 4.dp),
            color = LibraryMuted,
            style = MaterialTheme.typography.bodySmall
        )
    }

    val playAlbumIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.PlayArrow,
            contentDescription = "Album abspielen",
            tint = LibraryAccent
        )
    }

    /**
     * Same icon and tint as the album menu button, told apart for accessibility only by its
     * content description.
     */
    val trackActionsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = "Titelaktionen",
            tint = LibraryAccent
        )
    }

    /**
     * This and the next two texts are plain labels with no receiver, for the track actions menu.
     */
    val addToQueueLabel: @Composable () -> Unit = {
        Text("Zur Warteschlange hinzufügen")
    }

    val addToPlaylistLabel: @Composable () -> Unit = {
        Text("Zu Playlist hinzufügen")
    }

    val deleteTrackLabel: @Composable () -> Unit = {
        Text("Titel löschen")
    }
}
