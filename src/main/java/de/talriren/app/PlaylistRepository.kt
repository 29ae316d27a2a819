/*
 * Builds the same TrackReference shape from a scanned MusicTrack or from a stored
 * SavedTrackEntity, so both sources can be compared or stored alike.
 */
package de.talriren.app

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn

internal fun MusicTrack.reference() = TrackReference(
    uri = uri.toString(),
    volume = uri.pathSegments.firstOrNull().orEmpty(),
    title = title,
    artist = artist,
    album = album,
    durationMs = durationMs,
    filename = filename,
    relativePath = relativePath,
    sizeBytes = sizeBytes,
    addedAt = addedAt,
    disc = disc,
    track = number,
)

internal fun SavedTrackEntity.reference() = TrackReference(
    uri = mediaUri,
    volume = volume,
    title = title,
    artist = artist,
    album = album,
    durationMs = durationMs,
    filename = filename,
    relativePath = relativePath,
    sizeBytes = sizeBytes,
    addedAt = addedAt,
    disc = discNumber,
    track = trackNumber,
)

/*
 * Keeps playlists, their ordered entries, saved track rows and favorites in a database and exposes
 * all four as one combined stream. Every public write moves to the IO dispatcher, and multi-step
 * writes run inside one database transaction, so the rows they read to choose positions or ids
 * stay consistent with what they insert. Tracks are saved once per reference through store, and
 * entries and favorites point at track ids rather than copying tracks. Backups carry only tracks
 * still used by an entry or favorite, and an import maps each backup song id to a new or reused
 * local row.
 */
class PlaylistRepository(context: Context) {
    private val database = PlaylistDatabase.getInstance(context)
    private val dao = database.playlists()

    /**
     * combine emits a fresh SavedCollections whenever any of the four DAO flows emits, but only
     * after each has emitted once; flowOn runs that upstream observation on IO.
     */
    val collections: Flow<SavedCollections> = combine(
        dao.observePlaylists(),
        dao.observeTracks(),
        dao.observeEntries(),
        dao.observeFavorites()
    ) { playlists, tracks, entries, favorites ->
        SavedCollections(playlists, tracks, entries, favorites)
    }.flowOn(Dispatchers.IO)

    /**
     * Returns the id the DAO gives the inserted row; display and canonical names are both derived
     * from the raw input.
     */
    suspend fun create(name: String): Long = withContext(Dispatchers.IO) {
        val entity = PlaylistEntity()
        entity.name = playlistName(name)
        entity.canonicalName = canonicalPlaylistName(name)
        entity.createdAt = System.currentTimeMillis()
        dao.insertPlaylist(entity)
    }

    /**
     * Both name forms are rewritten together so the canonical form never lags behind the display
     * name.
     */
    suspend fun rename(id: Long, name: String): Unit = withContext(Dispatchers.IO) {
        dao.rename(id, playlistName(name), canonicalPlaylistName(name))
    }

    suspend fun delete(id: Long): Unit = withContext(Dispatchers.IO) { dao.deletePlaylist(id) }

    // Reuses a saved track with the same reference, otherwise saves a new one.
    private fun store(track: MusicTrack): String {
        // Candidates are narrowed by URI first, then compared on the whole reference, so rows
        // sharing a URI but differing in any other reference field stay separate; store has no
        // dispatcher or transaction of its own and relies on its callers for both.
        val reference = track.reference()
        dao.tracksForUri(reference.uri)
            .firstOrNull { it.reference() == reference }
            ?.let { return it.id }
        val entity = SavedTrackEntity()
        // The random UUID string becomes the key that entries and favorites refer to.
        entity.id = UUID.randomUUID().toString()
        entity.mediaUri = reference.uri
        entity.volume = reference.volume
        // A URI whose last segment is "42" gives 42; a missing or non-numeric segment gives -1.
        entity.mediaStoreId = track.uri.lastPathSegment?.toLongOrNull() ?: -1L
        entity.title = track.title
        entity.artist = track.artist
        entity.album = track.album
        entity.durationMs = track.durationMs
        entity.trackNumber = track.number
        entity.discNumber = track.disc
        entity.filename = track.filename
        entity.relativePath = track.relativePath
        entity.sizeBytes = track.sizeBytes
        entity.addedAt = track.addedAt
        dao.insertTrack(entity)
        return entity.id
    }

    suspend fun add(playlistId: Long, tracks: List<MusicTrack>): Unit = withContext(Dispatchers.IO) {
        database.runInTransaction {
            // New entries start one past the current highest position: positions 0, 1, 2 give 3,
            // and an empty playlist gives -1 + 1 = 0.
            var position = (dao.entries(playlistId).maxOfOrNull { it.position } ?: -1) + 1
            tracks.forEach { track ->
                val entry = PlaylistEntryEntity()
                entry.playlistId = playlistId
                // Because store reuses matching rows, adding the same track twice creates two
                // entries pointing at one track id.
                entry.trackId = store(track)
                entry.position = position
                dao.insertEntry(entry)
                position += 1
            }
        }
    }

    suspend fun remove(playlistId: Long, entryId: Long): Unit = withContext(Dispatchers.IO) {
        database.runInTransaction {
            dao.removeEntry(playlistId, entryId)
            // Remaining entries are renumbered by index in the order dao.entries returns them, so
            // removing the middle of three entries leaves positions 0 and 1.
            dao.entries(playlistId).forEachIndexed { index, entry ->
                dao.setPosition(playlistId, entry.id, index)
            }
        }
    }

    suspend fun move(playlistId: Long, entryId: Long, target: Int): Unit = withContext(Dispatchers.IO) {
        database.runInTransaction {
            // The id list reordered by movePlaylistEntry is written back so that each id's
            // position equals its index.
            movePlaylistEntry(dao.entries(playlistId).map { it.id }, entryId, target)
                .forEachIndexed { index, id -> dao.setPosition(playlistId, id, index) }
        }
    }

    suspend fun replace(playlistId: Long, entryId: Long, track: MusicTrack): Unit = withContext(Dispatchers.IO) {
        // Running store inside the transaction commits any new track row together with the changed
        // entry.
        database.runInTransaction { dao.replaceEntry(playlistId, entryId, store(track)) }
    }

    /**
     * Acts as a toggle: it clears the favorites among existingIds if any exist, and otherwise
     * flips the favorite state of the stored track.
     */
    suspend fun favorite(track: MusicTrack, existingIds: List<String>): Unit = withContext(Dispatchers.IO) {
        database.runInTransaction {
            // Only ids that are currently favorites count; if any do, they are all removed and the
            // track itself is not stored.
            val active = existingIds.filter { dao.isFavorite(it) > 0 }
            if (active.isNotEmpty()) { for (id in active) dao.removeFavorite(id); return@runInTransaction }
            val id = store(track)
            if (dao.isFavorite(id) > 0) {
                dao.removeFavorite(id)
            } else {
                val favorite = FavoriteEntity()
                favorite.trackId = id
                favorite.createdAt = System.currentTimeMillis()
                dao.insertFavorite(favorite)
            }
        }
    }

    suspend fun removeFavorite(id: String): Unit = withContext(Dispatchers.IO) { dao.removeFavorite(id) }

    /**
     * Does nothing unless id is a favorite, and nothing when store resolves the track to that same
     * id; otherwise the new favorite is inserted before the old one is removed, both in one
     * transaction.
     */
    suspend fun replaceFavorite(id: String, track: MusicTrack): Unit = withContext(Dispatchers.IO) {
        database.runInTransaction {
            if (dao.isFavorite(id) > 0) {
                val next = store(track)
                if (next != id) {
                    val favorite = FavoriteEntity()
                    favorite.trackId = next
                    favorite.createdAt = System.currentTimeMillis()
                    dao.insertFavorite(favorite)
                    dao.removeFavorite(id)
                }
            }
        }
    }

    suspend fun exportBackup(): CollectionBackup = withContext(Dispatchers.IO) {
        // The result is assigned inside the transaction block; the !! below depends on
        // runInTransaction having run that block.
        var result: CollectionBackup? = null
        database.runInTransaction {
            val entries = dao.readEntries()
            val favorites = dao.readFavorites()
            // Saved tracks used by no entry and no favorite are left out of the exported songs.
            val active = entries.map { it.trackId }.toSet() + favorites.map { it.trackId }
            val saved = dao.readTracks()
            result = CollectionBackup(
                songs = saved.filter { it.id in active }.map {
                    BackupSong(it.id, it.reference(), it.discNumber, it.trackNumber)
                },
                playlists = dao.readPlaylists().map { playlist ->
                    BackupPlaylist(
                        playlist.name,
                        entries.filter { it.playlistId == playlist.id }.map { it.trackId }
                    )
                },
                favorites = favorites.map { it.trackId }
            )
        }
        result!!
    }

    suspend fun importBackup(backup: CollectionBackup, selected: Map<String, MusicTrack>): Unit =
        withContext(Dispatchers.IO) {
            database.runInTransaction {
                // Maps each backup song id to a local id: selected tracks go through store and may
                // reuse a row, while the rest become rows with an empty URI and volume,
                // mediaStoreId -1 and the backup's metadata.
                val songIds = backup.songs.associate { song ->
                    song.id to (selected[song.id]?.let(::store) ?: run {
                        val reference = song.reference
                        val entity = SavedTrackEntity()
                        entity.id = UUID.randomUUID().toString()
                        entity.mediaUri = ""
                        entity.volume = ""
                        entity.mediaStoreId = -1L
                        entity.title = reference.title
                        entity.artist = reference.artist
                        entity.album = reference.album
                        entity.durationMs = reference.durationMs
                        entity.trackNumber = song.track
                        entity.discNumber = song.disc
                        entity.filename = reference.filename
                        entity.relativePath = reference.relativePath
                        entity.sizeBytes = reference.sizeBytes
                        entity.addedAt = reference.addedAt
                        dao.insertTrack(entity)
                        entity.id
                    })
                }
                // names is read by index, so names[index] names the backup playlist at that same
                // index.
                val names = importedPlaylistNames(
                    backup.playlists.map { it.name },
                    dao.readPlaylists().map { it.name }
                )
                backup.playlists.forEachIndexed { index, playlist ->
                    val entity = PlaylistEntity()
                    entity.name = names[index]
                    entity.canonicalName = canonicalPlaylistName(entity.name)
                    entity.createdAt = System.currentTimeMillis()
                    val playlistId = dao.insertPlaylist(entity)
                    // Positions restart at 0 for each imported playlist and follow the backup's
                    // song order.
                    playlist.songs.forEachIndexed { position, key ->
                        val entry = PlaylistEntryEntity()
                        entry.playlistId = playlistId
                        // getValue throws when a playlist names a song id missing from
                        // backup.songs, which ends the transaction without committing the import.
                        entry.trackId = songIds.getValue(key)
                        entry.position = position
                        dao.insertEntry(entry)
                    }
                }
                backup.favorites.forEach {
                    val favorite = FavoriteEntity()
                    // Favorites use the same mapping, so an unknown id fails the same way.
                    favorite.trackId = songIds.getValue(it)
                    favorite.createdAt = System.currentTimeMillis()
                    dao.insertFavorite(favorite)
                }
            }
        }
}
