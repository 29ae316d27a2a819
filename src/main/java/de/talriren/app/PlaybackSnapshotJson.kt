/*
 * Converts a PlaybackSnapshot to and from a JSON string tagged with schemaVersion 1. encode writes
 * every field and stores each song as a nested object. decode reads the same keys back and throws
 * IllegalArgumentException from require when a size, version, count or range check fails. Missing
 * or mistyped keys throw JSONException from the org.json getters.
 */
package de.talriren.app

import org.json.JSONArray
import org.json.JSONObject
import kotlin.text.Charsets

object PlaybackSnapshotJson {
    fun encode(snapshot: PlaybackSnapshot): String {
        val json = JSONObject()
        // decode accepts only version 1, so text written with any other value cannot be read back.
        json.put("schemaVersion", 1)
        json.put("index", snapshot.index)
        json.put("positionMs", snapshot.positionMs)
        json.put("shuffle", snapshot.shuffle)
        json.put("repeat", snapshot.repeat)
        json.put("order", JSONArray(snapshot.order))
        val songs = JSONArray()
        snapshot.songs.forEach { song ->
            songs.put(
                JSONObject().apply {
                    put("uri", song.uri)
                    put("title", song.title)
                    put("artist", song.artist)
                    put("album", song.album)
                    put("durationMs", song.durationMs)
                    put("disc", song.disc)
                    put("track", song.track)
                },
            )
        }
        json.put("songs", songs)
        return json.toString()
    }

    fun decode(text: String): PlaybackSnapshot {
        // Caps input at 8 MiB measured in UTF-8 bytes, so multi-byte characters count more than
        // one.
        require(text.toByteArray(Charsets.UTF_8).size <= 8 * 1024 * 1024)
        val json = JSONObject(text)
        require(json.getInt("schemaVersion") == 1)
        val rawSongs = json.getJSONArray("songs")
        require(rawSongs.length() <= 20_000)
        val songs = (0 until rawSongs.length()).map { i ->
            rawSongs.getJSONObject(i).run {
                // Each uri must pass isLocalAudioUri; a negative duration is clamped to 0 rather
                // than rejected.
                ResumeSong(
                    uri = getString("uri").also { require(isLocalAudioUri(it)) },
                    title = getString("title"),
                    artist = getString("artist"),
                    album = getString("album"),
                    durationMs = getLong("durationMs").coerceAtLeast(0L),
                    disc = getInt("disc"),
                    track = getInt("track"),
                )
            }
        }
        val rawOrder = json.getJSONArray("order")
        require(rawOrder.length() == songs.size)
        val order = (0 until rawOrder.length()).map { rawOrder.getInt(it) }
        // Requires a permutation of 0 until songs.size, e.g. [2,0,1] for three songs; [0,0,1]
        // fails.
        require(validShuffleOrder(order, songs.size))
        val index = json.getInt("index")
        // An empty queue must store index -1; otherwise index must lie in 0..songs.size-1.
        require(if (songs.isEmpty()) index == -1 else index in songs.indices)
        val position = json.getLong("positionMs")
        require(position >= 0)
        val repeat = json.getInt("repeat")
        require(repeat in 0..2)
        return PlaybackSnapshot(
            songs = songs,
            index = index,
            positionMs = position,
            shuffle = json.getBoolean("shuffle"),
            repeat = repeat,
            order = order,
        )
    }
}
