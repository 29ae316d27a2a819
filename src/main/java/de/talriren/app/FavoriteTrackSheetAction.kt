/*
 * Sheet callback that passes its captured track, the collections state and the current collections
 * view state to favorite.
 */
package de.talriren.app

import androidx.compose.runtime.State

private class FavoriteTrackSheetAction(
    private val collections: CollectionsState,
    private val collectionView: State<CollectionsView>,
    private val track: MusicTrack
) : () -> Unit {
    override fun invoke() = favorite(collections, collectionView, track)
}
