/*
 * Groups backed-up songs, playlists and favorite strings into one backup.
 */
package de.talriren.app

data class CollectionBackup(
    val songs: List<BackupSong>,
    val playlists: List<BackupPlaylist>,
    val favorites: List<String>
)
