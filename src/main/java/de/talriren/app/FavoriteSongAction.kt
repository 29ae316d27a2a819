/*
 * Favorites a playlist song's track through the repository. The song must have a track, and it
 * passes any ids stored for its URI, or an empty list.
 */
package de.talriren.app

internal class FavoriteSongAction(private val state: CollectionsState, private val item: PlaylistSongView, private val view: CollectionsView) : Function0<Unit> {
    override fun invoke() {
        state.change {
            state.repository.favorite(item.song.track!!, view.favoriteIdsByUri[item.song.track!!.uri.toString()] ?: emptyList())
        }
    }
}
