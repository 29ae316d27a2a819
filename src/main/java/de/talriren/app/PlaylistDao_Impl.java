/*
 * Maps four tables (playlists, saved tracks, playlist entries and favorites) to entity objects
 * through Room's SQLite driver API. Inserts go through four adapters built once in the
 * constructor. Updates and deletes prepare their own statements, and every write runs through
 * DBUtil.performBlocking with the flags for a write inside a transaction. Each read prepares a
 * statement, resolves column indexes by name, steps through the rows copying each column into a
 * new entity, and closes the statement in a finally block. The observe methods wrap the same
 * queries in a Flow keyed to one table name, so a write to that table re-runs the query and emits
 * a fresh list.
 */
package de.talriren.app;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "cast", "deprecation", "removal"})
public final class PlaylistDao_Impl extends PlaylistDao {
  // Every call in this class runs against this database, blocking calls and Flows alike. It is set
  // once in the constructor and never replaced.
  private final RoomDatabase __db;

  // Holds the INSERT text and the binder for playlists. The placeholder order in createQuery must
  // match the bind indexes 1 to 4, or values land in the wrong columns.
  private final EntityInsertAdapter<PlaylistEntity> __insertAdapterOfPlaylistEntity;

  private final EntityInsertAdapter<SavedTrackEntity> __insertAdapterOfSavedTrackEntity;

  private final EntityInsertAdapter<PlaylistEntryEntity> __insertAdapterOfPlaylistEntryEntity;

  private final EntityInsertAdapter<FavoriteEntity> __insertAdapterOfFavoriteEntity;

  // Builds the four insert adapters once, so every insert call reuses the same SQL text and
  // binding code. Each anonymous adapter pairs bind with createQuery, and the two must agree on
  // column order.
  public PlaylistDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPlaylistEntity = new EntityInsertAdapter<PlaylistEntity>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PlaylistEntity entity) {
        // The id goes into the placeholder wrapped in nullif, so its raw value decides whether a
        // key is supplied.
        statement.bindLong(1, entity.id);
        // A null Java string is bound as SQL NULL rather than as text. The same pattern repeats
        // for every nullable text column below.
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.name);
        }
        if (entity.canonicalName == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.canonicalName);
        }
        statement.bindLong(4, entity.createdAt);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity still at its default id does not
        // insert a literal key of 0. The database supplies the key, and insertAndReturnId reports
        // it. An id of 7 is passed through unchanged as 7. OR ABORT makes a constraint conflict
        // fail the statement with an exception instead of skipping it.
        return "INSERT OR ABORT INTO `playlists` (`id`,`name`,`canonicalName`,`createdAt`) VALUES (nullif(?, 0),?,?,?)";
      }
    };
    this.__insertAdapterOfSavedTrackEntity = new EntityInsertAdapter<SavedTrackEntity>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SavedTrackEntity entity) {
        // Unlike playlists and entries, the track id is text and is bound exactly as given, with
        // no nullif. The caller must supply it, because no key is derived here.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.id);
        }
        if (entity.mediaUri == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.mediaUri);
        }
        if (entity.volume == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.volume);
        }
        // Integer fields use bindLong with no null check, because primitive fields cannot hold
        // null.
        statement.bindLong(4, entity.mediaStoreId);
        if (entity.title == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.title);
        }
        if (entity.artist == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.artist);
        }
        if (entity.album == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.album);
        }
        statement.bindLong(8, entity.durationMs);
        // trackNumber and discNumber are widened to long for binding. They are narrowed back to
        // int when read.
        statement.bindLong(9, entity.trackNumber);
        statement.bindLong(10, entity.discNumber);
        if (entity.filename == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.filename);
        }
        if (entity.relativePath == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.relativePath);
        }
        statement.bindLong(13, entity.sizeBytes);
        statement.bindLong(14, entity.addedAt);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Fourteen placeholders in the same order as bind indexes 1 to 14. Adding a column means
        // changing the list here, the bind indexes, and the read mapping in every query that
        // selects from saved_tracks.
        return "INSERT OR ABORT INTO `saved_tracks` (`id`,`mediaUri`,`volume`,`mediaStoreId`,`title`,`artist`,`album`,`durationMs`,`trackNumber`,`discNumber`,`filename`,`relativePath`,`sizeBytes`,`addedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__insertAdapterOfPlaylistEntryEntity = new EntityInsertAdapter<PlaylistEntryEntity>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PlaylistEntryEntity entity) {
        // Same nullif handling as playlists: an entry with id 0 gets its key from the database.
        // insertEntry returns that key.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.playlistId);
        if (entity.trackId == null) {
          statement.bindNull(3);
        } else {
          // trackId is stored as text and may be NULL, which the read side maps back to a null
          // field.
          statement.bindText(3, entity.trackId);
        }
        statement.bindLong(4, entity.position);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT: a conflicting insert throws, and the surrounding transaction is not committed.
        return "INSERT OR ABORT INTO `playlist_entries` (`id`,`playlistId`,`trackId`,`position`) VALUES (nullif(?, 0),?,?,?)";
      }
    };
    this.__insertAdapterOfFavoriteEntity = new EntityInsertAdapter<FavoriteEntity>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavoriteEntity entity) {
        if (entity.trackId == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.trackId);
        }
        statement.bindLong(2, entity.createdAt);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE: a row that would break a uniqueness constraint is skipped silently instead of
        // throwing. The existing row, including its createdAt, stays as it was. insertFavorite
        // gives no sign of whether a row was added.
        return "INSERT OR IGNORE INTO `favorites` (`trackId`,`createdAt`) VALUES (?,?)";
      }
    };
  }

  @Override
  public long insertPlaylist(final PlaylistEntity playlist) {
    // Returns the row id reported by the adapter, which is how a caller learns the key chosen for
    // a playlist inserted with id 0.
    return DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      return this.__insertAdapterOfPlaylistEntity.insertAndReturnId(_connection, playlist);
    });
  }

  @Override
  public void insertTrack(final SavedTrackEntity track) {
    // Returns nothing, since the text id is already known to the caller. The lambda returns null
    // only to satisfy the block's return type.
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      this.__insertAdapterOfSavedTrackEntity.insert(_connection, track);
      return null;
    });
  }

  @Override
  public long insertEntry(final PlaylistEntryEntity entry) {
    return DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Returns the row id of the new entry. That value can later be passed as entryId to
      // setPosition, removeEntry or replaceEntry.
      return this.__insertAdapterOfPlaylistEntryEntity.insertAndReturnId(_connection, entry);
    });
  }

  @Override
  public void insertFavorite(final FavoriteEntity favorite) {
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Duplicates are dropped by the OR IGNORE clause, not by any check here, so no exception
      // reaches the caller.
      this.__insertAdapterOfFavoriteEntity.insert(_connection, favorite);
      return null;
    });
  }

  @Override
  public List<PlaylistEntity> readPlaylists() {
    // Sorts by canonicalName, then by id. Two playlists with the same canonical name therefore
    // come back lower id first, which keeps the order stable between calls.
    final String _sql = "SELECT * FROM playlists ORDER BY canonicalName, id";
    // The flags request a read-only call without a transaction, the reverse of the write methods.
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column indexes are resolved once, before the row loop. getColumnIndexOrThrow fails fast
        // if the result lacks a named column, instead of reading a wrong index.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfCanonicalName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "canonicalName");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final List<PlaylistEntity> _result = new ArrayList<PlaylistEntity>();
        // step() returns false once rows run out. An empty table therefore yields an empty list,
        // never null.
        while (_stmt.step()) {
          final PlaylistEntity _item;
          _item = new PlaylistEntity();
          _item.id = (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfName)) {
            _item.name = null;
          } else {
            _item.name = _stmt.getText(_columnIndexOfName);
          }
          if (_stmt.isNull(_columnIndexOfCanonicalName)) {
            _item.canonicalName = null;
          } else {
            _item.canonicalName = _stmt.getText(_columnIndexOfCanonicalName);
          }
          _item.createdAt = (_stmt.getLong(_columnIndexOfCreatedAt));
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a row
        // read throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<SavedTrackEntity> readTracks() {
    // No ORDER BY, so SQL leaves the row order unspecified. Callers that need a stable order must
    // sort the list themselves.
    final String _sql = "SELECT * FROM saved_tracks";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfMediaUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUri");
        final int _columnIndexOfVolume = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "volume");
        final int _columnIndexOfMediaStoreId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaStoreId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfDurationMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationMs");
        final int _columnIndexOfTrackNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trackNumber");
        final int _columnIndexOfDiscNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "discNumber");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfRelativePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relativePath");
        final int _columnIndexOfSizeBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sizeBytes");
        final int _columnIndexOfAddedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addedAt");
        final List<SavedTrackEntity> _result = new ArrayList<SavedTrackEntity>();
        while (_stmt.step()) {
          final SavedTrackEntity _item;
          _item = new SavedTrackEntity();
          // Each nullable text column is checked with isNull before getText, so a NULL cell
          // becomes a null field.
          if (_stmt.isNull(_columnIndexOfId)) {
            _item.id = null;
          } else {
            _item.id = _stmt.getText(_columnIndexOfId);
          }
          if (_stmt.isNull(_columnIndexOfMediaUri)) {
            _item.mediaUri = null;
          } else {
            _item.mediaUri = _stmt.getText(_columnIndexOfMediaUri);
          }
          if (_stmt.isNull(_columnIndexOfVolume)) {
            _item.volume = null;
          } else {
            _item.volume = _stmt.getText(_columnIndexOfVolume);
          }
          _item.mediaStoreId = (_stmt.getLong(_columnIndexOfMediaStoreId));
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null;
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle);
          }
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _item.artist = null;
          } else {
            _item.artist = _stmt.getText(_columnIndexOfArtist);
          }
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _item.album = null;
          } else {
            _item.album = _stmt.getText(_columnIndexOfAlbum);
          }
          _item.durationMs = (_stmt.getLong(_columnIndexOfDurationMs));
          // The stored long is narrowed to int. Only values within int range come back unchanged:
          // for example, 4294967301 becomes 5.
          _item.trackNumber = (int) (_stmt.getLong(_columnIndexOfTrackNumber));
          _item.discNumber = (int) (_stmt.getLong(_columnIndexOfDiscNumber));
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _item.filename = null;
          } else {
            _item.filename = _stmt.getText(_columnIndexOfFilename);
          }
          if (_stmt.isNull(_columnIndexOfRelativePath)) {
            _item.relativePath = null;
          } else {
            _item.relativePath = _stmt.getText(_columnIndexOfRelativePath);
          }
          _item.sizeBytes = (_stmt.getLong(_columnIndexOfSizeBytes));
          _item.addedAt = (_stmt.getLong(_columnIndexOfAddedAt));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<PlaylistEntryEntity> readEntries() {
    // Sorts by position, then by id. If two entries share position 3, the one with the lower id
    // comes first.
    final String _sql = "SELECT * FROM playlist_entries ORDER BY position, id";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playlistId");
        final int _columnIndexOfTrackId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trackId");
        final int _columnIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
        final List<PlaylistEntryEntity> _result = new ArrayList<PlaylistEntryEntity>();
        while (_stmt.step()) {
          final PlaylistEntryEntity _item;
          _item = new PlaylistEntryEntity();
          _item.id = (_stmt.getLong(_columnIndexOfId));
          _item.playlistId = (_stmt.getLong(_columnIndexOfPlaylistId));
          if (_stmt.isNull(_columnIndexOfTrackId)) {
            _item.trackId = null;
          } else {
            _item.trackId = _stmt.getText(_columnIndexOfTrackId);
          }
          // position is stored as an integer and cast to int, matching the int parameter that
          // setPosition binds.
          _item.position = (int) (_stmt.getLong(_columnIndexOfPosition));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<FavoriteEntity> readFavorites() {
    // Sorts by createdAt, with trackId as the tiebreaker, so favorites added with the same
    // timestamp still come back in a fixed order.
    final String _sql = "SELECT * FROM favorites ORDER BY createdAt, trackId";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfTrackId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trackId");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>();
        while (_stmt.step()) {
          final FavoriteEntity _item;
          _item = new FavoriteEntity();
          if (_stmt.isNull(_columnIndexOfTrackId)) {
            _item.trackId = null;
          } else {
            _item.trackId = _stmt.getText(_columnIndexOfTrackId);
          }
          _item.createdAt = (_stmt.getLong(_columnIndexOfCreatedAt));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<PlaylistEntity>> observePlaylists() {
    final String _sql = "SELECT * FROM playlists ORDER BY canonicalName, id";
    // createFlow re-runs the block whenever the playlists table changes and emits the new list.
    // The false flag runs each query outside a transaction. Writes to other tables do not trigger
    // this Flow.
    return FlowUtil.createFlow(this.__db, false, new String[] {"playlists"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfCanonicalName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "canonicalName");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final List<PlaylistEntity> _result = new ArrayList<PlaylistEntity>();
        while (_stmt.step()) {
          final PlaylistEntity _item;
          _item = new PlaylistEntity();
          _item.id = (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfName)) {
            _item.name = null;
          } else {
            _item.name = _stmt.getText(_columnIndexOfName);
          }
          if (_stmt.isNull(_columnIndexOfCanonicalName)) {
            _item.canonicalName = null;
          } else {
            _item.canonicalName = _stmt.getText(_columnIndexOfCanonicalName);
          }
          _item.createdAt = (_stmt.getLong(_columnIndexOfCreatedAt));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<SavedTrackEntity>> observeTracks() {
    final String _sql = "SELECT * FROM saved_tracks";
    // Keyed to saved_tracks only. The row mapping must stay identical to readTracks and
    // tracksForUri, or the observed and blocking views of a track will differ.
    return FlowUtil.createFlow(this.__db, false, new String[] {"saved_tracks"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfMediaUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUri");
        final int _columnIndexOfVolume = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "volume");
        final int _columnIndexOfMediaStoreId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaStoreId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfDurationMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationMs");
        final int _columnIndexOfTrackNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trackNumber");
        final int _columnIndexOfDiscNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "discNumber");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfRelativePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relativePath");
        final int _columnIndexOfSizeBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sizeBytes");
        final int _columnIndexOfAddedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addedAt");
        final List<SavedTrackEntity> _result = new ArrayList<SavedTrackEntity>();
        while (_stmt.step()) {
          final SavedTrackEntity _item;
          _item = new SavedTrackEntity();
          if (_stmt.isNull(_columnIndexOfId)) {
            _item.id = null;
          } else {
            _item.id = _stmt.getText(_columnIndexOfId);
          }
          if (_stmt.isNull(_columnIndexOfMediaUri)) {
            _item.mediaUri = null;
          } else {
            _item.mediaUri = _stmt.getText(_columnIndexOfMediaUri);
          }
          if (_stmt.isNull(_columnIndexOfVolume)) {
            _item.volume = null;
          } else {
            _item.volume = _stmt.getText(_columnIndexOfVolume);
          }
          _item.mediaStoreId = (_stmt.getLong(_columnIndexOfMediaStoreId));
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null;
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle);
          }
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _item.artist = null;
          } else {
            _item.artist = _stmt.getText(_columnIndexOfArtist);
          }
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _item.album = null;
          } else {
            _item.album = _stmt.getText(_columnIndexOfAlbum);
          }
          _item.durationMs = (_stmt.getLong(_columnIndexOfDurationMs));
          _item.trackNumber = (int) (_stmt.getLong(_columnIndexOfTrackNumber));
          _item.discNumber = (int) (_stmt.getLong(_columnIndexOfDiscNumber));
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _item.filename = null;
          } else {
            _item.filename = _stmt.getText(_columnIndexOfFilename);
          }
          if (_stmt.isNull(_columnIndexOfRelativePath)) {
            _item.relativePath = null;
          } else {
            _item.relativePath = _stmt.getText(_columnIndexOfRelativePath);
          }
          _item.sizeBytes = (_stmt.getLong(_columnIndexOfSizeBytes));
          _item.addedAt = (_stmt.getLong(_columnIndexOfAddedAt));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<PlaylistEntryEntity>> observeEntries() {
    final String _sql = "SELECT * FROM playlist_entries ORDER BY position, id";
    // Emits every entry of every playlist, ordered by position and then id. Writes to
    // playlist_entries from setPosition, removeEntry, replaceEntry or insertEntry trigger a new
    // emission.
    return FlowUtil.createFlow(this.__db, false, new String[] {"playlist_entries"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playlistId");
        final int _columnIndexOfTrackId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trackId");
        final int _columnIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
        final List<PlaylistEntryEntity> _result = new ArrayList<PlaylistEntryEntity>();
        while (_stmt.step()) {
          final PlaylistEntryEntity _item;
          _item = new PlaylistEntryEntity();
          _item.id = (_stmt.getLong(_columnIndexOfId));
          _item.playlistId = (_stmt.getLong(_columnIndexOfPlaylistId));
          if (_stmt.isNull(_columnIndexOfTrackId)) {
            _item.trackId = null;
          } else {
            _item.trackId = _stmt.getText(_columnIndexOfTrackId);
          }
          _item.position = (int) (_stmt.getLong(_columnIndexOfPosition));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<FavoriteEntity>> observeFavorites() {
    final String _sql = "SELECT * FROM favorites ORDER BY createdAt, trackId";
    // Keyed to favorites, so both insertFavorite and removeFavorite cause a re-emission. An OR
    // IGNORE insert that skips a duplicate changes nothing in the table.
    return FlowUtil.createFlow(this.__db, false, new String[] {"favorites"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfTrackId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trackId");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>();
        while (_stmt.step()) {
          final FavoriteEntity _item;
          _item = new FavoriteEntity();
          if (_stmt.isNull(_columnIndexOfTrackId)) {
            _item.trackId = null;
          } else {
            _item.trackId = _stmt.getText(_columnIndexOfTrackId);
          }
          _item.createdAt = (_stmt.getLong(_columnIndexOfCreatedAt));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<SavedTrackEntity> tracksForUri(final String uri) {
    // Matches saved tracks by exact mediaUri equality. Several rows may share a URI, hence the
    // list.
    final String _sql = "SELECT * FROM saved_tracks WHERE mediaUri=?";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // With a null uri the clause becomes mediaUri=NULL, which SQL never treats as true. The
        // result is always an empty list, even for rows whose mediaUri is NULL.
        if (uri == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uri);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfMediaUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUri");
        final int _columnIndexOfVolume = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "volume");
        final int _columnIndexOfMediaStoreId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaStoreId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfDurationMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationMs");
        final int _columnIndexOfTrackNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trackNumber");
        final int _columnIndexOfDiscNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "discNumber");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfRelativePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relativePath");
        final int _columnIndexOfSizeBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sizeBytes");
        final int _columnIndexOfAddedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addedAt");
        final List<SavedTrackEntity> _result = new ArrayList<SavedTrackEntity>();
        while (_stmt.step()) {
          final SavedTrackEntity _item;
          _item = new SavedTrackEntity();
          if (_stmt.isNull(_columnIndexOfId)) {
            _item.id = null;
          } else {
            _item.id = _stmt.getText(_columnIndexOfId);
          }
          if (_stmt.isNull(_columnIndexOfMediaUri)) {
            _item.mediaUri = null;
          } else {
            _item.mediaUri = _stmt.getText(_columnIndexOfMediaUri);
          }
          if (_stmt.isNull(_columnIndexOfVolume)) {
            _item.volume = null;
          } else {
            _item.volume = _stmt.getText(_columnIndexOfVolume);
          }
          _item.mediaStoreId = (_stmt.getLong(_columnIndexOfMediaStoreId));
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null;
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle);
          }
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _item.artist = null;
          } else {
            _item.artist = _stmt.getText(_columnIndexOfArtist);
          }
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _item.album = null;
          } else {
            _item.album = _stmt.getText(_columnIndexOfAlbum);
          }
          _item.durationMs = (_stmt.getLong(_columnIndexOfDurationMs));
          _item.trackNumber = (int) (_stmt.getLong(_columnIndexOfTrackNumber));
          _item.discNumber = (int) (_stmt.getLong(_columnIndexOfDiscNumber));
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _item.filename = null;
          } else {
            _item.filename = _stmt.getText(_columnIndexOfFilename);
          }
          if (_stmt.isNull(_columnIndexOfRelativePath)) {
            _item.relativePath = null;
          } else {
            _item.relativePath = _stmt.getText(_columnIndexOfRelativePath);
          }
          _item.sizeBytes = (_stmt.getLong(_columnIndexOfSizeBytes));
          _item.addedAt = (_stmt.getLong(_columnIndexOfAddedAt));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<PlaylistEntryEntity> entries(final long playlistId) {
    final String _sql = "SELECT * FROM playlist_entries WHERE playlistId=? ORDER BY position, id";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binds the playlist id. An id with no entries gives an empty list, ordered like
        // readEntries when rows exist.
        _stmt.bindLong(_argIndex, playlistId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playlistId");
        final int _columnIndexOfTrackId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trackId");
        final int _columnIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
        final List<PlaylistEntryEntity> _result = new ArrayList<PlaylistEntryEntity>();
        while (_stmt.step()) {
          final PlaylistEntryEntity _item;
          _item = new PlaylistEntryEntity();
          _item.id = (_stmt.getLong(_columnIndexOfId));
          _item.playlistId = (_stmt.getLong(_columnIndexOfPlaylistId));
          if (_stmt.isNull(_columnIndexOfTrackId)) {
            _item.trackId = null;
          } else {
            _item.trackId = _stmt.getText(_columnIndexOfTrackId);
          }
          _item.position = (int) (_stmt.getLong(_columnIndexOfPosition));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int isFavorite(final String trackId) {
    // Returns a count, not a boolean, so callers test for a value above zero.
    final String _sql = "SELECT COUNT(*) FROM favorites WHERE trackId=?";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null trackId makes the WHERE clause never match, so the count is 0.
        if (trackId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, trackId);
        }
        final int _result;
        // COUNT(*) yields one row even when nothing matches, so the usual result is 0 or more. The
        // else branch only covers a query that returns no row at all.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void rename(final long id, final String name, final String canonical) {
    // Sets the display name and the canonical name together, keeping the two columns that
    // readPlaylists sorts and shows in step.
    final String _sql = "UPDATE playlists SET name=?, canonicalName=? WHERE id=?";
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, name);
        }
        _argIndex = 2;
        if (canonical == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, canonical);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        // A single step executes the UPDATE. An id that matches no playlist changes zero rows and
        // raises no error.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deletePlaylist(final long id) {
    // Deletes by id only. Whether matching playlist_entries rows go too depends on the table's own
    // constraints, since nothing here touches that table.
    final String _sql = "DELETE FROM playlists WHERE id=?";
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void setPosition(final long playlistId, final long entryId, final int position) {
    // Requires both the entry id and the playlist id to match. Passing an entry id from another
    // playlist updates zero rows silently instead of moving that entry.
    final String _sql = "UPDATE playlist_entries SET position=? WHERE id=? AND playlistId=?";
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The int position is bound as a long. Binding order follows the placeholders: position,
        // then entry id, then playlist id.
        _stmt.bindLong(_argIndex, position);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, entryId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, playlistId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void removeEntry(final long playlistId, final long entryId) {
    // Entry ids and playlist ids must both match, so a mismatched pair deletes nothing. Positions
    // of the remaining entries are left as they were, which may leave gaps.
    final String _sql = "DELETE FROM playlist_entries WHERE id=? AND playlistId=?";
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, entryId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void replaceEntry(final long playlistId, final long entryId, final String trackId) {
    // Points an existing entry at another track while keeping its id and position. A null trackId
    // stores NULL.
    final String _sql = "UPDATE playlist_entries SET trackId=? WHERE id=? AND playlistId=?";
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binds position 1 to the new track id, before the two WHERE keys at positions 2 and 3.
        if (trackId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, trackId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, entryId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, playlistId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void removeFavorite(final String trackId) {
    // Removes every favorite row with this trackId. A null trackId matches nothing, and removing
    // an id that is not a favorite does nothing.
    final String _sql = "DELETE FROM favorites WHERE trackId=?";
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (trackId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, trackId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because every field in this class is bound and read as plain text or an
  // integer, with no custom conversion.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
