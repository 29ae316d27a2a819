/*
 * Room row of the playlists table: display name, unique canonical name and creation time.
 */
package de.talriren.app

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "playlists", indices = [Index(value = ["canonicalName"], unique = true)])
data class PlaylistEntity(
    @PrimaryKey(autoGenerate = true) @JvmField var id: Long = 0,
    @JvmField var name: String = "",
    @JvmField var canonicalName: String = "",
    @JvmField var createdAt: Long = 0,
)
