/*
 * Lazy list item renderer that shows one backup playlist per row with its name and song count.
 */
package de.talriren.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ImportPreviewItemContent(
    private val items: List<Int>,
    private val names: List<String>,
    private val backup: CollectionBackup,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Each item is the index of a playlist in the backup.
        val playlistIndex = items[index]
        // Both names and backup.playlists are looked up by the playlist index, so they must stay
        // parallel, and with items [2, 0] row 0 shows names[2].
        val name = names[playlistIndex]
        val playlist = backup.playlists[playlistIndex]
        Text(
            text = "Playlist: $name (${playlist.songs.size} Titel)",
            modifier = Modifier.padding(vertical = 8.dp)
        )
    }
}
