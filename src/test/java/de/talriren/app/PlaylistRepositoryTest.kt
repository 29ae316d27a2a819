/*
 * Playlist and favorite jobs through PlaylistRepository on the real Room database.
 */
package de.talriren.app

import android.database.sqlite.SQLiteConstraintException
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistRepositoryTest {
    /**
     * Uses the same database singleton that clear() empties before each test.
     */
    private val repository = PlaylistRepository(ApplicationProvider.getApplicationContext())

    /**
     * The default URI follows the id, so calling track(n) twice gives equal tracks that point at
     * one saved file.
     */
    private fun track(id: Int, title: String = "Lied $id", uri: String = "content://media/external/audio/media/$id") =
        MusicTrack(Uri.parse(uri), "a", title, "Aurel", "Nachtlicht", 180_000, id, 1, sizeBytes = 1000)

    private fun saved() = runBlocking { repository.collections.first() }
    /**
     * Resolves the stored state against a library of only the given tracks; with no tracks, every
     * reference is missing.
     */
    private fun view(vararg library: MusicTrack) = resolveCollections(saved(), MusicLibrary(library.toList()))
    /**
     * Titles come from the saved copy, so they can be read even with an empty library.
     */
    private fun titles(playlist: Int = 0) = view().playlists[playlist].songs.map { it.song.saved.title }

    @Before
    fun clear() = runBlocking(Dispatchers.IO) { PlaylistDatabase.getInstance(ApplicationProvider.getApplicationContext()).clearAllTables() }

    @Test
    fun createRenameDelete() = runBlocking {
        // Trims the name and collapses inner spaces: '  Abend   Mix ' is stored as 'Abend Mix'.
        val id = repository.create("  Abend   Mix ")
        assertEquals("Abend Mix", saved().playlists.single().name)
        repository.rename(id, "Morgen")
        assertEquals("Morgen", saved().playlists.single().name)
        repository.delete(id)
        assertEquals(emptyList<PlaylistEntity>(), saved().playlists)
    }

    @Test
    fun addTracksKeepsOrderAndReusesSavedTrack() = runBlocking {
        val id = repository.create("Mix")
        repository.add(id, listOf(track(1), track(2)))
        // Adding the same track again adds a third entry but reuses the saved track: three
        // entries, two tracks.
        repository.add(id, listOf(track(1)))
        assertEquals(listOf("Lied 1", "Lied 2", "Lied 1"), titles())
        assertEquals(2, saved().tracks.size)
    }

    @Test
    fun moveUpDownAndRemove() = runBlocking {
        val id = repository.create("Mix")
        repository.add(id, listOf(track(1), track(2), track(3)))
        val entries = view().playlists[0].songs.map { it.entry.id }
        // move sets a new index. Moving the entry of Lied 3 from [1,2,3] to index 1 gives [1,3,2];
        // then moving Lied 1 to index 1 gives [3,1,2].
        repository.move(id, entries[2], 1)
        assertEquals(listOf("Lied 1", "Lied 3", "Lied 2"), titles())
        repository.move(id, entries[0], 1)
        assertEquals(listOf("Lied 3", "Lied 1", "Lied 2"), titles())
        // Index 5 lies past the end and changes nothing; clamping to the end would have given
        // [3,2,1].
        repository.move(id, entries[0], 5)
        assertEquals(listOf("Lied 3", "Lied 1", "Lied 2"), titles())
        repository.remove(id, entries[0])
        assertEquals(listOf("Lied 3", "Lied 2"), titles())
        // After a removal, positions are renumbered without a gap.
        assertEquals(listOf(0, 1), saved().entries.sortedBy { it.position }.map { it.position })
    }

    @Test
    fun replaceMissingSong() = runBlocking {
        val id = repository.create("Mix")
        // The saved song has URI 1 and title Weg. A library holding only track 2 matches neither,
        // so the song is MISSING.
        repository.add(id, listOf(track(1, "Weg")))
        val song = view(track(2)).playlists[0].songs.single()
        assertEquals(ReferenceStatus.MISSING, song.song.status)
        repository.replace(id, song.entry.id, track(2))
        val replaced = view(track(2)).playlists[0].songs.single().song
        assertEquals(ReferenceStatus.AVAILABLE, replaced.status)
        assertEquals(track(2), replaced.track)
    }

    @Test
    fun favoriteAddRemoveReplace() = runBlocking {
        // favorite toggles: an empty id list adds the track, and the ids found for its URI remove
        // it.
        repository.favorite(track(1), emptyList())
        val ids = view(track(1)).favoriteIdsByUri.getValue(track(1).uri.toString())
        assertEquals(listOf("Lied 1"), view().favorites.map { it.saved.title })
        repository.favorite(track(1), ids)
        assertEquals(emptyList<FavoriteEntity>(), saved().favorites)

        repository.favorite(track(1), emptyList())
        val id = saved().favorites.single().trackId
        repository.replaceFavorite(id, track(2))
        assertEquals(listOf("Lied 2"), view().favorites.map { it.saved.title })
        repository.removeFavorite(saved().favorites.single().trackId)
        assertEquals(emptyList<FavoriteEntity>(), saved().favorites)
    }

    @Test
    fun playlistNameRules() {
        runBlocking { repository.create("Abend") }
        // ' ABEND ' clashes with 'Abend', so the database's uniqueness ignores case once the name
        // is trimmed.
        assertThrows(SQLiteConstraintException::class.java) { runBlocking { repository.create(" ABEND ") } }
        val empty = assertThrows(IllegalArgumentException::class.java) { runBlocking { repository.create("   ") } }
        assertEquals("Bitte einen Namen eingeben.", empty.message)
        // A name of 81 characters is refused, and none of the failed creates stores anything.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { repository.create("x".repeat(81)) } }
        assertEquals(listOf("Abend"), saved().playlists.map { it.name })
    }

    @Test
    fun referenceStatus() = runBlocking {
        val id = repository.create("Mix")
        repository.add(id, listOf(track(1), track(2), track(3, "Doppelt")))
        // This track has the same id and title as saved track 1 but a new URI. It is found
        // elsewhere, so its status is RELOCATED and it resolves to the moved track.
        val moved = track(1, uri = "content://media/external/audio/media/11")
        // Two library files equal the saved Doppelt but have new URIs. There is no single match,
        // so the status is AMBIGUOUS with no track.
        val twins = arrayOf(track(3, "Doppelt", "content://media/external/audio/media/31"), track(3, "Doppelt", "content://media/external/audio/media/32"))
        val songs = view(track(2), moved, *twins).playlists[0].songs.map { it.song }
        assertEquals(listOf(ReferenceStatus.RELOCATED, ReferenceStatus.AVAILABLE, ReferenceStatus.AMBIGUOUS), songs.map { it.status })
        assertEquals(listOf(moved, track(2), null), songs.map { it.track })
        assertEquals(ReferenceStatus.MISSING, view().playlists[0].songs[0].song.status)
    }
}
