/*
 * Creates a CollectionsState tied to the composition and keeps it filled from the repository's
 * collections flow. It also joins saved collections with the device library into view models.
 * resolveCollections matches each saved track against library tracks through TrackReferenceIndex,
 * then builds playlists and favorites from those matches.
 */
package de.talriren.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import java.util.concurrent.CancellationException

@Composable
fun rememberCollectionsState(): CollectionsState {
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    val state = remember { CollectionsState(PlaylistRepository(context), scope) }
    // Keyed on state, which remember keeps stable, so collection starts once and stops when the
    // composable leaves; each snapshot replaces data and marks loaded.
    LaunchedEffect(state) {
        try {
            state.repository.collections.collect { snapshot ->
                state.data = snapshot
                state.loaded = true
            }
        } catch (e: CancellationException) {
            // Rethrown so leaving the composition cancels collection quietly; any other failure
            // ends collection and only sets error.
            throw e
        } catch (e: Exception) {
            state.error = "Die lokale Playlist-Datenbank konnte nicht gelesen werden. Bitte App erneut öffnen."
        }
    }
    return state
}

fun resolveCollections(
    data: SavedCollections,
    library: MusicLibrary
): CollectionsView {
    // Keyed by URI string so a resolved reference maps back to its library track; tracks sharing a
    // URI keep only the last one.
    val tracksByUri = library.tracks.associateBy { it.uri.toString() }
    val index = TrackReferenceIndex(library.tracks.map { it.reference() })

    // Every saved track gets a view even when unresolved: track is then null and status carries
    // the resolution result.
    val songsById = data.tracks.associate { saved ->
        val resolution = index.resolve(saved.reference())
        saved.id to SavedSongView(
            saved = saved,
            track = resolution.current?.uri?.let(tracksByUri::get),
            status = resolution.status
        )
    }
    val entriesByPlaylist = data.entries.groupBy { it.playlistId }
    // Entries are ordered by position with ties broken by id, so positions 2,1,1 with ids 7,9,3
    // give ids 3,9,7; entries whose track id has no saved track are dropped.
    val playlists = data.playlists.map { playlist ->
        PlaylistView(
            playlist = playlist,
            songs = entriesByPlaylist[playlist.id].orEmpty().sortedWith(compareBy({ it.position }, { it.id })).mapNotNull { entry ->
                songsById[entry.trackId]?.let { PlaylistSongView(entry, it) }
            }
        )
    }
    // Favorites pointing at unknown track ids are skipped.
    val favorites = data.favorites.mapNotNull { songsById[it.trackId] }
    // Only favorites matched to a library track count; one URI can list several saved ids when
    // different saved tracks resolve to the same track.
    val savedTrackIdsByUri = favorites.filter { it.track != null }.groupBy(
        keySelector = { it.track!!.uri.toString() },
        valueTransform = { it.saved.id }
    )
    return CollectionsView(playlists, favorites, savedTrackIdsByUri)
}
