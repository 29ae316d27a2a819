/*
 * Room row of the playlist_entries table: one saved track at a position in a playlist; deleting
 * the playlist deletes its entries.
 */
package de.talriren.app

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "playlist_entries",
    foreignKeys = [ForeignKey(PlaylistEntity::class, ["id"], ["playlistId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("playlistId")],
)
data class PlaylistEntryEntity(
    @PrimaryKey(autoGenerate = true) @JvmField var id: Long = 0,
    @JvmField var playlistId: Long = 0,
    @JvmField var trackId: String = "",
    @JvmField var position: Int = 0,
)
