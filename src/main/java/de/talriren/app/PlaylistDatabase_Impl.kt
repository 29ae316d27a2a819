/*
 * PlaylistDatabase as Room's annotation processor would generate it: creates the four tables, turns
 * on foreign keys when opened, and hands out PlaylistDao_Impl.
 */
package de.talriren.app

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Room's open hooks for PlaylistDatabase: they build the four tables and the master row on first
 * create, turn on foreign keys on every open, and hand out one lazily made PlaylistDao_Impl.
 */
class PlaylistDatabase_Impl : PlaylistDatabase() {
    /**
     * Made on the first playlists() call and reused after that.
     */
    private val _playlistDao: Lazy<PlaylistDao> = lazy { PlaylistDao_Impl(this) }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // Version 1, with the same identity hash passed as both the expected and the legacy value.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `canonicalName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
                // This unique index is what makes a repeated canonicalName fail on insert or
                // rename.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_playlists_canonicalName` ON `playlists` (`canonicalName`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `saved_tracks` (`id` TEXT NOT NULL, `mediaUri` TEXT NOT NULL, `volume` TEXT NOT NULL, `mediaStoreId` INTEGER NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `album` TEXT NOT NULL, `durationMs` INTEGER NOT NULL, `trackNumber` INTEGER NOT NULL, `discNumber` INTEGER NOT NULL, `filename` TEXT NOT NULL, `relativePath` TEXT NOT NULL, `sizeBytes` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // Deleting a playlist removes its entries, but only while foreign keys are on; see
                // onOpen.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `playlist_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistId` INTEGER NOT NULL, `trackId` TEXT NOT NULL, `position` INTEGER NOT NULL, FOREIGN KEY(`playlistId`) REFERENCES `playlists`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Indexes playlistId for per-playlist reads and for the cascade's lookup.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_entries_playlistId` ON `playlist_entries` (`playlistId`)")
                // Here, as in playlist_entries, trackId has no foreign key to saved_tracks, so
                // these rows are not removed along with a saved track.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`trackId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`trackId`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Stores the identity hash in a single row, which Room compares with IDENTITY_HASH
                // when the file is opened.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `playlists`")
                connection.execSQL("DROP TABLE IF EXISTS `saved_tracks`")
                connection.execSQL("DROP TABLE IF EXISTS `playlist_entries`")
                connection.execSQL("DROP TABLE IF EXISTS `favorites`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Registers the connection with the invalidation tracker, which drives the observe
                // flows.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Accepts any existing schema as valid.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
                RoomOpenDelegate.ValidationResult(true, null)
        }
        return _openDelegate
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // The four tables watched for changes. There are no shadow or view tables.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "playlists", "saved_tracks", "playlist_entries", "favorites")
    }

    override fun clearAllTables() {
        // The true flag tells Room the schema has foreign keys, which it handles while deleting
        // every row of the four tables.
        super.performClear(true, "playlists", "saved_tracks", "playlist_entries", "favorites")
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap[PlaylistDao::class] = PlaylistDao_Impl.getRequiredConverters().map { it.kotlin }
        return _typeConvertersMap
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        mutableListOf()

    /**
     * Every call returns the same DAO instance.
     */
    override fun playlists(): PlaylistDao = _playlistDao.value

    private companion object {
        /**
         * Written into room_master_table at create time and passed to the open delegate.
         */
        const val IDENTITY_HASH = "5b0f6c2e9a8d47f1b3c2d1e0f9a8b7c6"
    }
}
