/*
 * Click handler that runs removeFavorite for its song inside state.change.
 */
package de.talriren.app

internal class RemoveFavoriteAction(
    private val state: CollectionsState,
    private val song: SavedSongView,
) : () -> Unit {
    override fun invoke() {
        state.change { removeFavorite(state, song) }
    }
}
