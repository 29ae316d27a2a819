/*
 * Row content that shows only the playlist's name as text, inside each playlist button.
 */
package de.talriren.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.PlaylistNameLabel(playlist: PlaylistEntity) {
    Text(playlist.name)
}
