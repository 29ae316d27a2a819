/*
 * One song queued for deletion, with its URI, album key, tags, file location, size and added time.
 */
package de.talriren.app

import androidx.compose.runtime.Stable

@Stable
data class DeleteItem(
    val uri: String,
    val albumKey: String,
    val title: String,
    val artist: String,
    val filename: String,
    val relativePath: String,
    val sizeBytes: Long,
    val addedAt: Long
)
