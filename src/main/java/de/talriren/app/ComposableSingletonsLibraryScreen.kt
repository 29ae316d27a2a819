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
internal object `ComposableSingletons$LibraryScreenKt` {
    /**
     * RowScope receiver: it can only go where row-scoped content is expected, unlike the
     * receiver-less text at the next value.
     */
    val `lambda$803850507`: @Composable RowScope.() -> Unit = {
        Text("Abbrechen")
    }

    val `lambda$-1180102318`: @Composable () -> Unit = {
        Text("Musikdateien löschen")
    }

    val `lambda$959304889`: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    /**
     * Caps the placeholder at one line but keeps the default style.
     */
    val `lambda$-506025007`: @Composable () -> Unit = {
        Text(
            "Künstler, Album, Songtitel",
            maxLines = 1
        )
    }

    /**
     * Same text as the previous placeholder, but with soft wrap off and bodyMedium style, so a
     * narrow field cuts the text on one line instead of breaking it.
     */
    val `lambda$1328882312`: @Composable () -> Unit = {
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
    val `lambda$-902132279`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close,
            contentDescription = "Suche löschen"
        )
    }

    val `lambda$55646021`: @Composable () -> Unit = {
        Icon(Icons.Filled.Search, contentDescription = null)
    }

    val `lambda$1410585151`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Refresh,
            contentDescription = "Bibliothek aktualisieren",
            tint = LibraryAccent
        )
    }

    val `lambda$-597534871`: @Composable RowScope.() -> Unit = {
        Text("Musikzugriff erlauben")
    }

    val `lambda$-1795200388`: @Composable RowScope.() -> Unit = {
        Text("App-Einstellungen öffnen")
    }

    /**
     * Fixed 32 dp spinner tinted with LibraryAccent, shaped for a column-scoped slot.
     */
    val `lambda$1110039898`: @Composable ColumnScope.() -> Unit = {
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp),
            color = LibraryAccent
        )
    }

    val `lambda$1616848747`: @Composable RowScope.() -> Unit = {
        Text("Erneut versuchen")
    }

    val `lambda$576556908`: @Composable RowScope.() -> Unit = {
        Text("Erneut laden")
    }

    /**
     * Children are laid out in order, so the 18 dp arrow comes first, then an 8 dp gap, then the
     * label. The auto-mirrored icon flips in right-to-left layouts.
     */
    val `lambda$220352049`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text("Zurück zur Übersicht")
    }

    val `lambda$1620994955`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = "Albumaktionen",
            tint = LibraryAccent
        )
    }

    val `lambda$681254068`: @Composable () -> Unit = {
        Text("Album löschen")
    }

    /**
     * Reverse order of the back button: label first, then an 8 dp gap, then a 20 dp play icon.
     */
    val `lambda$-1633886758`: @Composable RowScope.() -> Unit = {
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
    val `lambda$-121346004`: @Composable ColumnScope.() -> Unit = {
    }

    /**
     * LazyItemScope receiver, so it is meant as a lazy list item. The 4 dp bottom padding
     * separates it from the next item.
     */
    val `lambda$-1806780442`: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Deine Sammlung, ganz bei dir.",
            modifier = Modifier.padding(bottom = 4.dp),
            color = LibraryMuted,
            style = MaterialTheme.typography.bodySmall
        )
    }

    val `lambda$1107600446`: @Composable () -> Unit = {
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
    val `lambda$-916222472`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = "Titelaktionen",
            tint = LibraryAccent
        )
    }

    /**
     * This and the next two texts are plain labels with no receiver, for the track actions menu.
     */
    val `lambda$835177007`: @Composable () -> Unit = {
        Text("Zur Warteschlange hinzufügen")
    }

    val `lambda$-2113310696`: @Composable () -> Unit = {
        Text("Zu Playlist hinzufügen")
    }

    val `lambda$-1256660553`: @Composable () -> Unit = {
        Text("Titel löschen")
    }
}
