/*
 * Converts a collection backup of songs, playlists and favorites to and from a versioned JSON
 * text. encode writes every field without checks, while decode rejects anything that is out of
 * bounds. decode runs in a fixed order: a size check, a bracket pre-scan, parsing, then song
 * decoding. Song ids are gathered before playlists and favorites are read, so every reference they
 * hold must name a decoded song.
 */
package de.talriren.app

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object BackupJson {
    /**
     * The output is indented by two spaces per level, and exportedAt is the current epoch
     * milliseconds. decode never reads appVersion or exportedAt.
     */
    fun encode(backup: CollectionBackup): String = JSONObject().apply {
        put("format", "groove-player-collections")
        put("schemaVersion", 1)
        put("appVersion", "0.5.0")
        put("exportedAt", System.currentTimeMillis())
        put("songs", JSONArray().apply {
            backup.songs.forEach { song -> put(JSONObject().apply {
                val ref = song.reference
                put("id", song.id); put("uri", ref.uri); put("volume", ref.volume); put("title", ref.title)
                put("artist", ref.artist); put("album", ref.album); put("durationMs", ref.durationMs)
                // Disc and track come from the BackupSong, not from its reference.
                put("discNumber", song.disc); put("trackNumber", song.track)
                put("filename", ref.filename); put("relativePath", ref.relativePath)
                put("sizeBytes", ref.sizeBytes); put("addedAt", ref.addedAt)
            }) }
        })
        put("playlists", JSONArray().apply {
            backup.playlists.forEach { playlist -> put(JSONObject().apply {
                put("name", playlist.name); put("songs", JSONArray(playlist.songs))
            }) }
        })
        put("favorites", JSONArray(backup.favorites))
    }.toString(2)

    fun decode(text: String): CollectionBackup {
        // The limit is counted in UTF-8 bytes, not characters, so a multi-byte text can fail while
        // having fewer characters.
        require(text.toByteArray(Charsets.UTF_8).size <= MAX_BACKUP_BYTES) { "Die Sicherung ist zu groß (maximal 8 MiB)." }
        // Runs before parsing, so deeply nested input is refused before the parser handles it.
        requireJsonStructure(text)
        return try {
            val tokener = JSONTokener(text.removePrefix("\uFEFF"))
            val root = tokener.nextValue() as? JSONObject ?: throw IllegalArgumentException("JSON-Objekt erwartet.")
            require(tokener.nextClean() == '\u0000') { "Unerwartete Daten nach dem JSON-Objekt." }
        // get throws for a missing key. That exception is not an IllegalArgumentException, so it
        // ends up as the generic message below.
        require(root.get("format") == "groove-player-collections" && root.get("schemaVersion") == 1) {
            "Unbekanntes Sicherungsformat oder nicht unterstützte Version."
        }
        val songArray = root.getJSONArray("songs")
        // At most 20,000 songs are accepted.
        require(songArray.length() <= 20_000)
        val songs = (0 until songArray.length()).map { index ->
            val item = songArray.getJSONObject(index)
            val id = item.decodeString("id", 100)
            require(id.isNotBlank())
            BackupSong(
                id = id,
                reference = TrackReference(
                    uri = item.decodeString("uri"),
                    volume = item.decodeString("volume"),
                    title = item.decodeString("title"),
                    artist = item.decodeString("artist"),
                    album = item.decodeString("album"),
                    durationMs = item.decodeNumber("durationMs", 604_800_000L),
                    filename = item.decodeString("filename"),
                    relativePath = item.decodeString("relativePath"),
                    sizeBytes = item.decodeNumber("sizeBytes"),
                    addedAt = item.decodeNumber("addedAt"),
                    disc = item.decodeNumber("discNumber", 9_999).toInt(),
                    track = item.decodeNumber("trackNumber", 999_999).toInt()
                ),
                disc = item.decodeNumber("discNumber", 9_999).toInt(),
                track = item.decodeNumber("trackNumber", 999_999).toInt()
            )
        }
        val ids = songs.map { it.id }.toSet()
        // A smaller set than list means at least two songs share an id.
        require(ids.size == songs.size) { "Doppelte Song-ID in Sicherung." }
        val playlists = root.getJSONArray("playlists").let { array ->
            require(array.length() <= 1_000)
            (0 until array.length()).map { index ->
                val item = array.getJSONObject(index)
                BackupPlaylist(
                    name = playlistName(item.decodeString("name", 80)),
                    songs = item.getJSONArray("songs").decodeRefs(ids)
                )
            }
        }
            // The total is summed as Long across all playlists, with a cap of 50,000 entries.
            require(playlists.sumOf { it.songs.size.toLong() } <= 50_000L)
            // distinct keeps the first occurrence of each favorite, in order.
            CollectionBackup(songs, playlists, root.getJSONArray("favorites").decodeRefs(ids).distinct())
        } catch (error: IllegalArgumentException) {
            // Rethrown as is, so the specific validation messages reach the caller unchanged.
            throw error
        } catch (exception: Exception) {
            // Every other failure, such as a missing key or a wrong JSON type, is mapped to one
            // generic message.
            throw IllegalArgumentException("Die Datei ist keine gültige GROOVE-PLAYER-JSON-Sicherung.")
        }
    }

    // Checks bracket balance and nesting depth before the text is handed to the parser.
    private fun requireJsonStructure(text: String) {
        var depth = 0; var inString = false; var escaped = false
        text.forEach { char ->
            if (inString) {
                // A backslash sets escaped, so the next character, including a quote, cannot close
                // the string.
                if (escaped) escaped = false else if (char == '\\') escaped = true else if (char == '"') inString = false
            } else when (char) {
                '"' -> inString = true
                '{', '[' -> { depth++; require(depth <= 32) { "JSON ist zu tief verschachtelt." } }
                '}', ']' -> { depth--; require(depth >= 0) }
            }
        }
        // A leftover depth or an open string means the brackets or quotes are unbalanced.
        require(depth == 0 && !inString)
    }

    private fun JSONObject.decodeString(key: String, maxLength: Int = 2_048): String {
        val value = get(key)
        // JSON null, numbers and strings longer than maxLength (default 2,048) are rejected.
        require(value is String && value.length <= maxLength) { "Ungültiges Feld: $key" }
        return value
    }

    private fun JSONObject.decodeNumber(key: String, maxValue: Long = Long.MAX_VALUE): Long {
        val value = get(key)
        // Only integer values from 0 to maxValue pass, so 3.0 or -1 fails.
        require(value is Number && value !is Double && value !is Float && value.toLong() in 0L..maxValue) { "Ungültige Zahl: $key" }
        return value.toLong()
    }

    private fun JSONArray.decodeRefs(ids: Set<String>): List<String> {
        // Each reference must be a string naming a decoded song id. Duplicates pass here.
        require(length() <= 50_000)
        return (0 until length()).map { index ->
            val value = get(index)
            require(value is String && value in ids) { "Unbekannte Song-Referenz." }
            value
        }
    }
}
