/*
 * Full-screen dialog that picks library tracks by search text: several at once, or exactly one in
 * single mode. librarySearch keeps the tracks whose title, artist or album hold every word of the
 * query.
 */
package de.talriren.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

// Words are split on whitespace and a lone "·" is skipped, so a "Titel · Interpret" text matches.
internal fun librarySearch(tracks: List<MusicTrack>, query: String): List<MusicTrack> {
    val words = query.split(Regex("\\s+")).filter { it.isNotBlank() && it != "·" }
    return tracks.filter { track -> words.all { word -> listOf(track.title, track.artist, track.album).any { it.contains(word, ignoreCase = true) } } }
}

@Composable
internal fun LibraryPicker(library: MusicLibrary, single: Boolean, onDismiss: () -> Unit, onConfirm: (List<MusicTrack>) -> Unit) {
    val query = remember { mutableStateOf("") }
    // Holds the picked track URIs as strings.
    val selected = remember { mutableStateOf(emptySet<String>()) }
    val tracks = librarySearch(library.tracks, query.value)
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp)) {
                Text(if (single) "Titel auswählen" else "Titel hinzufügen", style = MaterialTheme.typography.headlineSmall)
                OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), label = { Text("Suchen") }, singleLine = true)
                LazyColumn(Modifier.weight(1f)) {
                    items(
                        tracks.size,
                        key = LibraryPickerItemKey({ (it as MusicTrack).uri.toString() }, tracks),
                        contentType = LibraryPickerItemContentType(NoContentType, tracks),
                    ) { index ->
                        val track = tracks[index]
                        val uri = track.uri.toString()
                        Row(
                            Modifier.fillMaxWidth().clickable(onClick = LibraryPickerItemClick(uri, single, selected)).padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Checkbox(uri in selected.value, LibraryPickerItemToggle(uri, single, selected))
                            Column(Modifier.weight(1f)) {
                                Text(track.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                Text("${track.artist} · ${track.album} · ${track.duration}", style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                }
                Row {
                    TextButton(onDismiss) { Text("Abbrechen") }
                    // The picked tracks keep library order.
                    Button(
                        { onConfirm(library.tracks.filter { it.uri.toString() in selected.value }) },
                        enabled = if (single) selected.value.size == 1 else selected.value.isNotEmpty(),
                    ) { Text("Übernehmen") }
                }
            }
        }
    }
}
