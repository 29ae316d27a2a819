/*
 * Defines the app's six top-level sections, each pairing a German label with a Material icon.
 */
package de.talriren.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.QueueMusic
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.People
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Entries keep their declaration order, so values() lists HOME first and FAVORITES last.
 */
internal enum class Destination(val label: String, val icon: ImageVector) {
    HOME("Start", Icons.Filled.Home),
    ALBUMS("Alben", Icons.Filled.Album),
    ARTISTS("Interpreten", Icons.Filled.People),
    TRACKS("Titel", Icons.Filled.MusicNote),
    PLAYLISTS("Playlists", Icons.AutoMirrored.Filled.QueueMusic),
    FAVORITES("Favoriten", Icons.Filled.Favorite)
}
