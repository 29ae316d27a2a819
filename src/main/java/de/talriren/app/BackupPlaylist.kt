/*
 * Holds a playlist's name and its song ids for a backup.
 */
package de.talriren.app

data class BackupPlaylist(val name: String, val songs: List<String>)
