/*
 * Composable that adds Edit name and Delete entries to a playlist's dropdown menu. Each entry
 * writes the playlist id into its own state, and both close the menu. The steps match the rename
 * and delete action classes.
 */
package de.talriren.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.PlaylistMenuItems(
    item: PlaylistView,
    renameId: MutableState<Long?>,
    nameDialog: MutableState<Boolean>,
    menu: MutableState<Boolean>,
    deleteId: MutableState<Long?>,
) {
    DropdownMenuItem(
        text = { Text("Edit name") },
        onClick = {
            renameId.value = item.playlist.id
            nameDialog.value = true
            menu.value = false
        },
    )
    DropdownMenuItem(
        text = { Text("Delete") },
        onClick = { deleteId.value = item.playlist.id; menu.value = false },
    )
}
