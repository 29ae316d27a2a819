/*
 * Room row of the saved_tracks table: a track reference and its tags, keyed by a UUID string that
 * playlist entries and favorites point at.
 */
package de.talriren.app

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "saved_tracks")
data class SavedTrackEntity(
    @PrimaryKey @JvmField var id: String = "",
    @JvmField var mediaUri: String = "",
    @JvmField var volume: String = "",
    @JvmField var mediaStoreId: Long = -1,
    @JvmField var title: String = "",
    @JvmField var artist: String = "",
    @JvmField var album: String = "",
    @JvmField var durationMs: Long = 0,
    @JvmField var trackNumber: Int = 0,
    @JvmField var discNumber: Int = 0,
    @JvmField var filename: String = "",
    @JvmField var relativePath: String = "",
    @JvmField var sizeBytes: Long = 0,
    @JvmField var addedAt: Long = 0,
)
