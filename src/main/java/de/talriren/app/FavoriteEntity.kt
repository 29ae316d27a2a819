/*
 * Room row of the favorites table: a saved track id, at most once, with the time it was marked.
 */
package de.talriren.app

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey @JvmField var trackId: String = "",
    @JvmField var createdAt: Long = 0,
)
