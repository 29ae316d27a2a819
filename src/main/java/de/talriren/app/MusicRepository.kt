/*
 * Scans MediaStore audio on every external volume into a MusicLibrary of tracks, albums and
 * artists, and loads cover bitmaps for tracks and albums. read() queries each volume on the IO
 * dispatcher and filters rows by extension, MIME type or music flag. It builds MusicTrack values,
 * then groups the title-sorted list into albums and artists. cover() holds one of two semaphore
 * permits while it checks a shared LRU cache, and on a miss it loads a platform thumbnail with an
 * embedded-picture fallback. albumCover() tries its tracks in order and caches the first hit or a
 * miss under an album key, and clearCovers() empties the shared cache.
 */
package de.talriren.app

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import android.provider.MediaStore
import android.util.LruCache
import android.util.Size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Read-only repository for local audio.
 */
class MusicRepository(private val context: Context) {
    // Cached cover lookup; a null bitmap records that no cover was found.
    private data class Cover(val bitmap: Bitmap?)

    /**
     * The budget is counted in bytes: a stored bitmap costs its allocation size, and a miss costs
     * 1024, so negative results also take space and can be evicted.
     */
    private val coverCache = object : LruCache<String, Cover>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Cover): Int =
            value.bitmap?.allocationByteCount ?: 1024
    }
    /**
     * At most two cover loads run at once; because the cache check sits inside the permit, a
     * waiting caller can find the result stored by the caller ahead of it.
     */
    private val coverSlots = Semaphore(2)

    /**
     * Cancellation is checked once per volume and once per row, so a cancelled scan stops
     * mid-cursor and returns no library.
     */
    suspend fun read(): MusicLibrary = withContext(Dispatchers.IO) {
        val volumes =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.getExternalVolumeNames(context).sorted()
            } else {
                listOf(MediaStore.VOLUME_EXTERNAL)
            }

        val tracks = mutableListOf<MusicTrack>()
        // RELATIVE_PATH is added only on Q and later, matching the version check where it is read;
        // the column index map is built from this exact array.
        val projection =
            arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TRACK,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Audio.Media.ARTIST_ID,
            ) + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(MediaStore.MediaColumns.RELATIVE_PATH)
            } else {
                emptyArray()
            }
        // A row is kept if any one of three tests passes: a listed extension, a listed MIME type,
        // or a non-zero IS_MUSIC flag. For example, "song.ogg" with type "audio/ogg" is still kept
        // when IS_MUSIC is 1.
        val supportedExtensions = setOf("mp3", "aac", "m4a", "flac")
        val supportedMimeTypes =
            setOf(
                "audio/mpeg",
                "audio/mp3",
                "audio/aac",
                "audio/aac-adts",
                "audio/mp4",
                "audio/x-m4a",
                "audio/flac",
                "audio/x-flac",
            )
        volumes.forEach { volume ->
            ensureActive()
            val collection =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Audio.Media.getContentUri(volume)
                } else {
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
            // A null cursor aborts the whole read with an exception rather than skipping only this
            // volume.
            val cursor =
                context.contentResolver.query(collection, projection, null, null, null)
                    ?: throw IllegalStateException("MediaStore hat keine Antwort geliefert.")
            cursor.use {
                // getColumnIndexOrThrow fails at once if any projected column is missing, and the
                // map lets the read helpers look up indices by column name.
                val columns = projection.associateWith(it::getColumnIndexOrThrow)
                while (it.moveToNext()) {
                    ensureActive()
                    val fileName = it.readText(columns, MediaStore.MediaColumns.DISPLAY_NAME)
                    val extension = fileName.substringAfterLast('.', "").lowercase()
                    val mimeType = it.readText(columns, MediaStore.MediaColumns.MIME_TYPE).lowercase()
                    val declaredMusic = it.readLong(columns, MediaStore.Audio.Media.IS_MUSIC) != 0L
                    if (extension !in supportedExtensions && mimeType !in supportedMimeTypes && !declaredMusic) {
                        continue
                    }
                    val artist = it.readLabel(columns, MediaStore.Audio.Media.ARTIST, "Unbekannter Interpret")
                    val album = it.readLabel(columns, MediaStore.Audio.Media.ALBUM, "Unbekanntes Album")
                    val albumId = it.readLong(columns, MediaStore.Audio.Media.ALBUM_ID)
                    // TRACK can hold disc and track together, and negative values clamp to 0. For
                    // example, 2005 gives disc 2, track 5, and 7 gives disc 0, track 7.
                    val rawTrackNumber = it.readLong(columns, MediaStore.Audio.Media.TRACK).toInt().coerceAtLeast(0)
                    // Album and artist keys carry the volume, so equal IDs on different volumes
                    // stay apart. Without a positive album ID, the album key falls back to artist
                    // and album name, and without a positive artist ID, the artist key uses the
                    // name. A missing title falls back to the file name without its extension.
                    tracks +=
                        MusicTrack(
                            uri = ContentUris.withAppendedId(collection, it.readLong(columns, MediaStore.Audio.Media._ID)),
                            albumKey = if (albumId > 0) "$volume:$albumId" else "$volume:$artist:$album",
                            title =
                                it.readLabel(columns, MediaStore.Audio.Media.TITLE, fileName.substringBeforeLast('.').ifBlank {
                                    "Unbekannter Titel"
                                }),
                            artist = artist,
                            album = album,
                            durationMs = it.readLong(columns, MediaStore.Audio.Media.DURATION).coerceAtLeast(0L),
                            number = rawTrackNumber % 1_000,
                            disc = rawTrackNumber / 1_000,
                            filename = fileName,
                            relativePath =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    it.readText(columns, MediaStore.MediaColumns.RELATIVE_PATH)
                                } else {
                                    ""
                                },
                            sizeBytes = it.readLong(columns, MediaStore.MediaColumns.SIZE),
                            addedAt = it.readLong(columns, MediaStore.MediaColumns.DATE_ADDED),
                            artistKey =
                                it.readLong(columns, MediaStore.Audio.Media.ARTIST_ID)
                                    .takeIf { artistId -> artistId > 0 }
                                    ?.let { artistId -> "$volume:$artistId" } ?: "$volume:name:$artist",
                        )
                }
            }
        }

        // Titles compare case-insensitively with the URI as tiebreak, so equal titles still get a
        // fixed order, which the album and artist groups inherit.
        val sortedTracks = tracks.sortedWith(compareBy({ it.title.lowercase() }, { it.uri.toString() }))
        // An album's title comes from its first track. Its artist is the one distinct track
        // artist, or the fallback label when there are several. Tracks sort by disc, then by
        // number with 0 placed last, then by title.
        val albums =
            sortedTracks.groupBy { it.albumKey }.map { (key, albumTracks) ->
                MusicAlbum(
                    key = key,
                    title = albumTracks.first().album,
                    artist = albumTracks.map { it.artist }.distinct().singleOrNull() ?: "Verschiedene Interpreten",
                    tracks =
                        albumTracks.sortedWith(
                            compareBy({ it.disc }, { if (it.number == 0) Int.MAX_VALUE else it.number }, { it.title }),
                        ),
                )
            }.sortedBy { it.title.lowercase() }
        // Artists are grouped by name, not by artistKey, so same-named artists from different
        // volumes merge; albumCount counts their distinct album keys.
        val artists =
            sortedTracks.groupBy { it.artist }.map { (name, artistTracks) ->
                MusicArtist(
                    name = name,
                    tracks = artistTracks,
                    albumCount = artistTracks.map(MusicTrack::albumKey).distinct().size,
                )
            }.sortedBy { it.name.lowercase() }
        MusicLibrary(sortedTracks, albums, artists)
    }

    fun clearCovers() {
        coverCache.evictAll()
    }

    /**
     * The "album:" prefix keeps album entries apart from per-track keys, and each track is tried
     * at cover()'s default edge of 192. If every track misses, null is cached, so later calls
     * return null without retrying until the entry is evicted or cleared.
     */
    suspend fun albumCover(album: MusicAlbum): Bitmap? {
        val key = "album:${album.key}"
        coverCache[key]?.let { return it.bitmap }
        album.tracks.forEach { track ->
            cover(track)?.also {
                coverCache.put(key, Cover(it))
                return it
            }
        }
        coverCache.put(key, Cover(null))
        return null
    }

    suspend fun cover(track: MusicTrack, edge: Int = 192): Bitmap? =
        withContext(Dispatchers.IO) {
            coverSlots.withPermit {
                // The edge is part of the key, so each requested size of the same track is cached
                // separately.
                val key = "${track.uri}:$edge"
                coverCache[key]?.let { return@withPermit it.bitmap }
                ensureActive()
                val bitmap = loadCover(track, edge)
                // This second check means a call cancelled during loading does not store its
                // result.
                ensureActive()
                coverCache.put(key, Cover(bitmap))
                bitmap
            }
        }

    /**
     * On Q and later the content resolver thumbnail is tried first, and any exception counts as no
     * thumbnail. The embedded picture is decoded next, and its failures also yield null, which
     * cover() then caches as a miss.
     */
    private fun loadCover(track: MusicTrack, edge: Int): Bitmap? {
        val bitmap =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    context.contentResolver.loadThumbnail(track.uri, Size(edge, edge), null)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        return bitmap ?: try {
            decodeEmbeddedCover(track, edge)
        } catch (e: Exception) {
            null
        }
    }

    private fun decodeEmbeddedCover(track: MusicTrack, edge: Int): Bitmap? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, track.uri)
            val embedded = retriever.embeddedPicture ?: return null
            // This first pass only reads the picture's dimensions and allocates no pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(embedded, 0, embedded.size, bounds)
            val options = BitmapFactory.Options().apply { inSampleSize = 1 }
            // Halve the decode size until the picture fits within twice the requested edge.
            while (bounds.outWidth / options.inSampleSize > edge * 2 ||
                bounds.outHeight / options.inSampleSize > edge * 2
            ) {
                // For example, a 1000-pixel square with edge 192 has a limit of 384. 1000 and 500
                // exceed it, so the loop stops at sample size 4 and decodes about 250 pixels.
                options.inSampleSize *= 2
            }
            return BitmapFactory.decodeByteArray(embedded, 0, embedded.size, options)
        } finally {
            // Release runs in finally, so the retriever is freed on an early null return or an
            // exception too.
            retriever.release()
        }
    }

    /**
     * A null column value becomes an empty string, so callers never see null text.
     */
    private fun Cursor.readText(columns: Map<String, Int>, name: String): String =
        getString(columns.getValue(name)).orEmpty()

    private fun Cursor.readLong(columns: Map<String, Int>, name: String): Long =
        getLong(columns.getValue(name))

    /**
     * Blank values and MediaStore's unknown marker both give the fallback label.
     */
    private fun Cursor.readLabel(columns: Map<String, Int>, name: String, fallback: String): String =
        readText(columns, name).takeIf { it.isNotBlank() && it != MediaStore.UNKNOWN_STRING } ?: fallback
}
