/*
 * Room database holding playlists, saved tracks, playlist entries and favorites; one instance per
 * process.
 */
package de.talriren.app

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Version 1, with no exported schema and no migrations registered.
 */
@Database(
    entities = [PlaylistEntity::class, SavedTrackEntity::class, PlaylistEntryEntity::class, FavoriteEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class PlaylistDatabase : RoomDatabase() {
    abstract fun playlists(): PlaylistDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees a fully published instance.
         */
        @Volatile
        private var instance: PlaylistDatabase? = null

        /**
         * The second check inside synchronized stops two racing threads from building two
         * instances. Using the application context keeps no activity alive.
         */
        fun getInstance(context: Context): PlaylistDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, PlaylistDatabase::class.java, "playlists.db")
                .build().also { instance = it }
        }
    }
}
