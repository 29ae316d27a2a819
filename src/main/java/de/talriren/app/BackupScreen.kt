/*
 * Lets the user export the collection's playlists to a JSON document and import a backup again,
 * through a full-screen preview that pairs each backed-up song with a library track. BackupActions
 * keeps one busy flag and one message shared by every file operation, and runs each operation
 * through a single coroutine wrapper. Importing parses the file into pendingBackup, which opens
 * ImportPreview. ImportPreview finds candidate matches off the main thread and puts manual picks
 * ahead of unique automatic matches. Confirming hands the resulting song-id-to-track map to
 * applyImport.
 */
package de.talriren.app

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The id defaults to the track's URI string; disc and number are stored next to reference(this).
 */
fun MusicTrack.backupSong(id: String = uri.toString()) = BackupSong(id, reference(), disc, number)

@Composable
fun BackupActions(state: CollectionsState, library: MusicLibrary, libraryReady: Boolean) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Set by importBackupFile and handed to importBackupAndReset; while it is non-null the preview dialog is
    // shown.
    val pendingBackup = remember { mutableStateOf<CollectionBackup?>(null) }
    val busy = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    // Sets busy and clears the old message before the block runs. CancellationException is
    // rethrown so coroutine cancellation still propagates instead of showing up as an error. Any
    // other exception becomes the message, with a German fallback when it has none. The finally
    // block resets busy on every exit path.
    fun operation(block: suspend () -> Unit) = scope.launch {
        busy.value = true; message.value = null
        try { block() } catch (error: CancellationException) { throw error }
        catch (error: Exception) { message.value = error.message ?: "Datei konnte nicht gelesen oder geschrieben werden." }
        finally { busy.value = false }
    }
    // The callback gets a null uri when the user cancels the picker, so no operation starts.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        uri?.let { target -> operation { exportBackupAndNotify(state, context, target, message) } }
    }
    // Accepts JSON, plain-text and generic binary MIME types, so a backup file can be picked even
    // when it is not labelled as JSON.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { source -> operation { importBackupFile(context, source, pendingBackup) } }
    }
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), Arrangement.Start, Alignment.Top) {
        // Both buttons stay disabled until the collection is loaded and while any operation runs,
        // so only one file operation is started from here at a time.
        val actionsEnabled = state.loaded && !busy.value
        // The current time in milliseconds makes each suggested file name distinct.
        TextButton({ exportLauncher.launch("GROOVE-PLAYER-Playlists-${System.currentTimeMillis()}.json") }, enabled = actionsEnabled) {
            Text("Playlists exportieren")
        }
        TextButton({ importLauncher.launch(arrayOf("application/json", "text/plain", "application/octet-stream")) }, enabled = actionsEnabled) {
            Text("Playlists importieren")
        }
    }
    if (busy.value) LinearProgressIndicator(Modifier.fillMaxWidth())
    message.value?.let { Text(it, Modifier.padding(horizontal = 24.dp), color = MaterialTheme.colorScheme.primary) }
    pendingBackup.value?.let { backup ->
        val readOnlyImport = libraryReady && canReadMusic(context)
        // Dismissal is ignored while busy, so the backup stays in place while an apply is running.
        ImportPreview(backup, state, library, readOnlyImport, busy.value, { if (!busy.value) pendingBackup.value = null }) { matches ->
            operation { importBackupAndReset(state, backup, matches, pendingBackup, message) }
        }
    }
}

@Composable
private fun ImportPreview(
    backup: CollectionBackup,
    state: CollectionsState,
    library: MusicLibrary,
    libraryReady: Boolean,
    busy: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (Map<String, MusicTrack>) -> Unit,
) {
    // Maps song id to a chosen track URI string; it is keyed on backup, so picks are discarded
    // when a different backup arrives.
    val manual = remember(backup) { mutableStateOf(emptyMap<String, String?>()) }
    val pendingName = remember { mutableStateOf<String?>(null) }
    // Recomputes on the Default dispatcher whenever backup or library changes; the value is null
    // until the first result arrives.
    val matches by produceState<ImportMatches?>(null, backup, library) {
        value = withContext(Dispatchers.Default) { importMatches(library, backup) }
    }
    // produceState keeps its previous value until the new computation finishes, so the identity
    // check drops a result built for an earlier library instance.
    val candidates = matches?.takeIf { it.library === library }?.candidates.orEmpty()
    val trackByUri = remember(library) { library.tracks.associateBy { it.uri.toString() } }
    // A manual pick wins; otherwise the candidate list must hold exactly one URI, because
    // singleOrNull gives null for zero or several. For example, candidates ["a", "b"] stay
    // unmatched unless the user picks one. The URI must also exist in the current library.
    val matched = backup.songs.mapNotNull { song ->
        val uri = manual.value[song.id] ?: candidates[song.id]?.singleOrNull() ?: return@mapNotNull null
        song.id to (trackByUri[uri] ?: return@mapNotNull null)
    }.toMap()
    // The names are read by index below, so they line up in order with backup.playlists.
    val playlistNames = importedPlaylistNames(backup.playlists.map { it.name }, state.data.playlists.map { it.name })
    // Holds the id of the song awaiting a manual pick. The picked track's URI is stored for that
    // song and the picker closes.
    pendingName.value?.let { name ->
        LibraryPicker(library, true, { pendingName.value = null }) { tracks ->
            manual.value = manual.value + (name to tracks.single().uri.toString()); pendingName.value = null
        }
    }
    // Outside taps and back presses cannot close the dialog while an operation runs.
    Dialog({ if (!busy) onDismiss() }, DialogProperties(usePlatformDefaultWidth = false)) {
        BackHandler { if (!busy) onDismiss() }
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp)) {
                Text("Import-Vorschau", style = MaterialTheme.typography.headlineSmall)
                Text(
                    "${backup.playlists.size} Playlists · ${backup.favorites.size} Favoriten\n" +
                        "${matched.size}/${backup.songs.size} Dateien zugeordnet",
                )
                Text(
                    "Bestehende Playlists bleiben erhalten. Namenskonflikte erhalten einen Import-Zusatz. " +
                        "Nicht zugeordnete Titel bleiben als fehlende Einträge gespeichert.", Modifier.padding(vertical = 8.dp),
                )
                if (!libraryReady) Text(
                    "Bitte Musikzugriff erlauben und die Bibliothek vollständig laden. Danach Import erneut bestätigen.",
                    color = MaterialTheme.colorScheme.primary,
                )
                LazyColumn(Modifier.weight(1f)) {
                    items(backup.playlists.indices.toList()) { index ->
                        Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                            Text(playlistNames[index], style = MaterialTheme.typography.titleMedium)
                            Text(
                                "${backup.playlists[index].songs.size} Dateien",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                    // Song ids act as LazyColumn keys, so they must be unique within backup.songs.
                    items(backup.songs, key = { it.id }) { song ->
                        val track = matched[song.id]
                        Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                            Text(song.display, style = MaterialTheme.typography.bodyMedium)
                            Text(
                                track?.let { "→ ${it.title} · ${it.artist}" }
                                    ?: "→ Kein eindeutiger Treffer in der aktuellen Bibliothek",
                                style = MaterialTheme.typography.bodySmall,
                            )
                            if (track == null) {
                                // Offers at most three library tracks found by the song's display
                                // text as one-tap manual matches.
                                val suggestions = librarySearch(library.tracks, song.display).take(3)
                                Row(Modifier.horizontalScroll(rememberScrollState())) {
                                    if (suggestions.isNotEmpty()) suggestions.forEach { suggestion ->
                                        TextButton({ manual.value = manual.value + (song.id to suggestion.uri.toString()) }, Modifier.height(36.dp)) {
                                            Text(suggestion.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                        }
                                    }
                                    // Clears the manual entry for the song, so it falls back to
                                    // its automatic candidate.
                                    TextButton(ImportPreviewOverrideReset(song, manual), Modifier.height(36.dp)) { Text("Offen") }
                                    TextButton(ImportPreviewPickSong(song, pendingName), Modifier.height(36.dp)) { Text("Auswählen") }
                                }
                            }
                        }
                    }
                }
                Row(Modifier, Arrangement.Start, Alignment.Top) {
                    TextButton(onDismiss, enabled = !busy) { Text("Abbrechen") }
                    // Unmatched songs do not block the import; only finished matching for this
                    // library, with a candidate entry for every song, is required. For example,
                    // with 10 songs, 10 candidate entries and 7 matches, the button is enabled and
                    // only those 7 pairs reach onConfirm.
                    val importReady = !busy && libraryReady && matches?.library === library && candidates.size == backup.songs.size
                    Button({ onConfirm(matched) }, enabled = importReady) { Text("Importieren") }
                }
            }
        }
    }
}
