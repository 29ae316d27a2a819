/*
 * The app's root: a navigation bar over the six destinations, the current track above it, and the
 * player screen on top when it is open.
 */
package de.talriren.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The destination and whether the player is open are both saved across recreation. Choosing any
 * tab also closes the player.
 */
@Composable
fun TalriRenApp() {
    MaterialTheme {
        // One PlaybackState, and so one controller connection, is shared by the mini bar, the
        // library and the player.
        val playback = rememberPlaybackState()
        val destination = rememberSaveable { mutableStateOf(Destination.HOME) }
        val player = rememberSaveable { mutableStateOf(false) }
        // Shared by the mini bar and the library, so both open the same player.
        val openPlayer = { player.value = true }
        Scaffold(
            bottomBar = {
                Column {
                    // The mini bar shows only while something is current and the player is closed.
                    playback.current?.mediaMetadata?.takeIf { !player.value }?.let { metadata ->
                        Surface(Modifier.fillMaxWidth().clickable(onClick = openPlayer), tonalElevation = 4.dp) {
                            Text("${metadata.title} · ${metadata.artist}", Modifier.padding(16.dp, 8.dp), maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                    NavigationBar {
                        // One item per Destination entry, in declaration order.
                        Destination.entries.forEach {
                            // No tab shows as selected while the player is open, and picking any
                            // tab, the current one included, closes the player.
                            NavigationBarItem(
                                selected = destination.value == it && !player.value,
                                onClick = { destination.value = it; player.value = false },
                                icon = { Icon(it.icon, null) },
                                label = { Text(it.label, maxLines = 1) },
                            )
                        }
                    }
                }
            },
        ) { padding ->
            // The library stays composed under the player, so its state survives a visit there.
            Box(Modifier.padding(padding)) {
                // The library gets a setter so it can switch destinations itself.
                LibraryScreen(destination.value, { destination.value = it }, playback, openPlayer)
                // The full-size surface covers the library. PlayerScreen's back action and the tab
                // bar both clear the flag.
                if (player.value) Surface(Modifier.fillMaxSize()) { PlayerScreen(playback) { player.value = false } }
            }
        }
    }
}
