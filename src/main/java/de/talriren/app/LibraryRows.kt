/*
 * Rows of the library lists: a track with its favorite heart and action menu, and an album with
 * its play button. Covers load through MusicRepository and reload when the refresh count changes.
 */
package de.talriren.app

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Draws the bitmap once loaded, a muted square until then or when there is none.
@Composable
internal fun Cover(key: Any, refreshCount: Int, edge: Dp = 48.dp, load: suspend () -> Bitmap?) {
    // produceState starts at null and reruns load whenever key or refreshCount changes. The state
    // itself is not keyed, so the previous bitmap stays on screen until the new load assigns its
    // result, and a null result shows the placeholder again.
    val bitmap by produceState<Bitmap?>(null, key, refreshCount) { value = load() }
    // One modifier serves both branches, so the image and the placeholder share the same edge,
    // 48.dp unless the caller passes another.
    val modifier = Modifier.size(edge)
    // Image returns Unit, which is non-null, so the Elvis branch runs only when bitmap is null.
    // Crop fills the square and cuts off whatever overhangs.
    bitmap?.let { Image(it.asImageBitmap(), null, modifier, contentScale = ContentScale.Crop) }
        ?: Box(modifier.background(LibraryMuted))
}

/**
 * A tap anywhere on the row selects the track, while the heart and the menu button take their own
 * taps. The menu closes itself before running any of its three actions, and only delete depends on
 * enabled.
 */
@Composable
internal fun MusicTrackRow(
    track: MusicTrack,
    repository: MusicRepository,
    refreshCount: Int,
    isCurrent: Boolean,
    onSelect: () -> Unit,
    onQueue: () -> Unit,
    isFavorite: Boolean,
    onFavorite: () -> Unit,
    onAddToPlaylist: () -> Unit,
    onDelete: () -> Unit,
    enabled: Boolean,
) {
    // Open state of this row's menu is remembered per row and not saved, so it starts closed
    // whenever the row is composed anew.
    val menu = remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth().clickable(onClick = onSelect).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The cover is keyed by the track's uri, so it reloads when the row shows another track or
        // refreshCount changes.
        Cover(track.uri, refreshCount) { repository.cover(track) }
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the text the width left after the cover and the buttons, so long titles
        // ellipsize instead of pushing the buttons off the row.
        Column(Modifier.weight(1f)) {
            Text(track.title, color = if (isCurrent) LibraryAccent else MaterialTheme.colorScheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("${track.artist} · ${track.duration}", color = LibraryMuted, style = MaterialTheme.typography.bodySmall, maxLines = 1)
        }
        IconButton(onFavorite) {
            // The tests find this button by its content description, so changing that text breaks
            // them.
            Icon(if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, "Favorit umschalten", tint = LibraryAccent)
        }
        Box {
            IconButton(OpenMenuAction(menu), content = ComposableSingletonsLibraryScreenKt.trackActionsIcon)
            DropdownMenu(menu.value, CloseMenuAction(menu)) {
                // Each item sets menu.value to false first, so the menu is already closed when the
                // action runs.
                DropdownMenuItem(ComposableSingletonsLibraryScreenKt.addToQueueLabel, { menu.value = false; onQueue() })
                DropdownMenuItem(ComposableSingletonsLibraryScreenKt.addToPlaylistLabel, { menu.value = false; onAddToPlaylist() })
                DropdownMenuItem(ComposableSingletonsLibraryScreenKt.deleteTrackLabel, { menu.value = false; onDelete() }, enabled = enabled)
            }
        }
    }
}

/**
 * Tapping the row opens the album, while the play button plays it without opening it. Its cover is
 * keyed by album.key and reloads when refreshCount changes.
 */
@Composable
internal fun MusicAlbumRow(album: MusicAlbum, repository: MusicRepository, refreshCount: Int, onPlay: () -> Unit, onOpen: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Cover(album.key, refreshCount) { repository.albumCover(album) }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(album.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("${album.artist} · ${album.tracks.size} Titel", color = LibraryMuted, style = MaterialTheme.typography.bodySmall, maxLines = 1)
        }
        IconButton(onPlay, content = ComposableSingletonsLibraryScreenKt.playAlbumIcon)
    }
}
