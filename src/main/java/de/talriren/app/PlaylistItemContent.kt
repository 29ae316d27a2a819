/*
 * Renders one playlist row in a lazy list: the name, the song count with total time, a play button
 * and an overflow menu. Each callback is a small action object wrapped in remember, so the same
 * instance is reused across recompositions while its keys stay equal. Selection, rename,
 * name-dialog and delete state live in MutableState holders owned by the caller and handed to the
 * click action and the menu content, so the caller sees any change they make.
 */
package de.talriren.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds the shared list and state holders; invoke draws the entry at index.
 */
class PlaylistItemContent(
    private val items: List<PlaylistView>,
    private val selected: MutableState<Long?>,
    private val onPlay: (List<MusicTrack>, Int) -> Unit,
    private val canRead: Boolean,
    private val libraryReady: Boolean,
    private val renameId: MutableState<Long?>,
    private val nameDialog: MutableState<Boolean>,
    private val deleteId: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, otherwise this lookup throws.
        val playlist = items[index]
        // Each row keeps its own menu flag across recompositions, starting closed.
        val menuOpen = remember { mutableStateOf(false) }
        // The click action is rebuilt only when selected or playlist changes.
        Row(
            Modifier.fillMaxWidth().clickable(
                onClick = remember(selected, playlist) { SelectPlaylistAction(selected, playlist) },
            ).padding(
                vertical = 8.dp,
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the text all width left over, pushing the buttons to the row's end.
            Column(Modifier.weight(1f)) {
                Text(playlist.playlist.name, fontWeight = FontWeight.SemiBold)
                // A playlist of 12 songs shows "12 Titel · " followed by collectionTime of its
                // totalDuration.
                Text(
                    "${playlist.songs.size} Titel · ${collectionTime(playlist.totalDuration)}",
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            // Playing needs read access, a ready library and at least one song with a track.
            IconButton(
                remember(onPlay, playlist) { PlayPlaylistAction(onPlay, playlist) },
                enabled = canRead &&
                    libraryReady &&
                    playlist.songs.any { it.song.track != null },
            ) {
                Icon(Icons.Filled.PlayArrow, contentDescription = "Playlist abspielen")
            }
            Box(contentAlignment = Alignment.TopStart) {
                // No keys are needed because menuOpen is itself remembered, so one action lasts
                // the row's life.
                IconButton(remember { OpenMenuAction(menuOpen) }) {
                    Icon(Icons.Filled.MoreVert, contentDescription = "Mehr")
                }
                // The menu's visibility follows menuOpen.value, and the TopStart box anchors it at
                // the dots button.
                DropdownMenu(
                    menuOpen.value,
                    onDismissRequest = remember { CloseMenuAction(menuOpen) },
                ) {
                    // Receives menuOpen along with the rename, dialog and delete holders.
                    PlaylistMenuItems(
                        playlist,
                        renameId,
                        nameDialog,
                        menuOpen,
                        deleteId,
                    )
                }
            }
        }
    }
}
