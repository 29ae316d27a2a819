/*
 * Room DAO for playlists, saved tracks, playlist entries and favorites; PlaylistDao_Impl carries
 * the generated queries.
 */
package de.talriren.app

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Apart from the observe functions, all of these block. Room rejects such calls on the main thread
 * because the builder in PlaylistDatabase does not allow them there, so callers use a background
 * dispatcher, as the tests do with Dispatchers.IO.
 */
@Dao
abstract class PlaylistDao {
    /**
     * Returns the new row id. A canonicalName already in use violates the unique index, and the
     * insert fails.
     */
    @Insert
    abstract fun insertPlaylist(playlist: PlaylistEntity): Long

    @Insert
    abstract fun insertTrack(track: SavedTrackEntity)

    @Insert
    abstract fun insertEntry(entry: PlaylistEntryEntity): Long

    /**
     * IGNORE leaves an existing favorite and its original createdAt untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertFavorite(favorite: FavoriteEntity)

    @Query("SELECT * FROM playlists ORDER BY canonicalName, id")
    abstract fun readPlaylists(): List<PlaylistEntity>

    @Query("SELECT * FROM saved_tracks")
    abstract fun readTracks(): List<SavedTrackEntity>

    /**
     * Sorted by position across all playlists, with id breaking ties between equal positions.
     */
    @Query("SELECT * FROM playlist_entries ORDER BY position, id")
    abstract fun readEntries(): List<PlaylistEntryEntity>

    @Query("SELECT * FROM favorites ORDER BY createdAt, trackId")
    abstract fun readFavorites(): List<FavoriteEntity>

    /**
     * Each observe flow emits the current rows, then emits again whenever its table changes.
     */
    @Query("SELECT * FROM playlists ORDER BY canonicalName, id")
    abstract fun observePlaylists(): Flow<List<PlaylistEntity>>

    @Query("SELECT * FROM saved_tracks")
    abstract fun observeTracks(): Flow<List<SavedTrackEntity>>

    @Query("SELECT * FROM playlist_entries ORDER BY position, id")
    abstract fun observeEntries(): Flow<List<PlaylistEntryEntity>>

    @Query("SELECT * FROM favorites ORDER BY createdAt, trackId")
    abstract fun observeFavorites(): Flow<List<FavoriteEntity>>

    /**
     * The key is id, not mediaUri, so several rows can match one uri.
     */
    @Query("SELECT * FROM saved_tracks WHERE mediaUri=:uri")
    abstract fun tracksForUri(uri: String): List<SavedTrackEntity>

    @Query("SELECT * FROM playlist_entries WHERE playlistId=:playlistId ORDER BY position, id")
    abstract fun entries(playlistId: Long): List<PlaylistEntryEntity>

    /**
     * Returns 0 or 1, since trackId is the primary key of favorites.
     */
    @Query("SELECT COUNT(*) FROM favorites WHERE trackId=:trackId")
    abstract fun isFavorite(trackId: String): Int

    @Query("UPDATE playlists SET name=:name, canonicalName=:canonical WHERE id=:id")
    abstract fun rename(id: Long, name: String, canonical: String)

    /**
     * The playlist's entries go with it through ON DELETE CASCADE.
     */
    @Query("DELETE FROM playlists WHERE id=:id")
    abstract fun deletePlaylist(id: Long)

    /**
     * Both ids must match, so an entry of another playlist is left alone, without an error.
     */
    @Query("UPDATE playlist_entries SET position=:position WHERE id=:entryId AND playlistId=:playlistId")
    abstract fun setPosition(playlistId: Long, entryId: Long, position: Int)

    @Query("DELETE FROM playlist_entries WHERE id=:entryId AND playlistId=:playlistId")
    abstract fun removeEntry(playlistId: Long, entryId: Long)

    @Query("UPDATE playlist_entries SET trackId=:trackId WHERE id=:entryId AND playlistId=:playlistId")
    abstract fun replaceEntry(playlistId: Long, entryId: Long, trackId: String)

    @Query("DELETE FROM favorites WHERE trackId=:trackId")
    abstract fun removeFavorite(trackId: String)
}
