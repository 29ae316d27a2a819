/*
 * Draws one import-preview row for the song at the given index. It shows the title, the artist,
 * album, disc, track and duration line, then a status line, then buttons. Both buttons change
 * caller-owned state rather than calling callbacks: "Datei wählen" puts the song id into pickerId,
 * and "Zuordnung löschen" adds a null override.
 */
package de.talriren.app

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun LazyItemScope.ImportPreviewItem(
    index: Int,
    items: List<BackupSong>,
    selected: Map<String, MusicTrack>,
    library: MusicLibrary,
    candidates: Map<String, List<Uri>>,
    matchesState: State<ImportMatches?>,
    overrides: MutableState<Map<String, Uri?>>,
    libraryReady: Boolean,
    busy: Boolean,
    pickerId: MutableState<String?>,
) {
    val song = items[index]
    val track = selected[song.id]

    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
    ) {
        Text(song.reference.title, style = MaterialTheme.typography.titleMedium)
        Text(
            "${song.reference.artist} · ${song.reference.album}\nDisc ${song.disc} / Titel ${song.track} · ${song.reference.durationMs / 1000} s"
        )
        // Order matters here. A selected track wins. If the match result belongs to another
        // library, or is still null, the candidate counts are stale. An override key, even a
        // cleared null one, outranks the candidate count.
        Text(
            if (track != null)
                "Zugeordnet: ${track.relativePath}${track.filename.ifBlank { track.title }} · ${track.uri.pathSegments.firstOrNull()}"
            else if (matchesState.value?.library != library)
                "Dateizuordnung wird geprüft …"
            else if (overrides.value.containsKey(song.id))
                "Nicht zugeordnet"
            else if ((candidates[song.id].orEmpty()).size > 1)
                "Mehrdeutig: ${candidates.getValue(song.id).size} mögliche Dateien"
            else
                "Datei fehlt"
            ,
            color = MaterialTheme.colorScheme.primary
        )

        Row(verticalAlignment = Alignment.Top) {
            TextButton(
                onClick = remember(song) { { pickerId.value = song.id } },
                enabled = libraryReady && !busy,
            ) { Text("Datei wählen") }
            if (track != null) {
                // Appending keeps other songs' overrides and replaces only this song's entry.
                TextButton(
                    // A null override marks the song as explicitly unassigned
                    onClick = remember(overrides, song) { { overrides.value = overrides.value + (song.id to null) } },
                    enabled = !busy,
                ) { Text("Zuordnung löschen") }
            }
        }
        HorizontalDivider()
    }
}
