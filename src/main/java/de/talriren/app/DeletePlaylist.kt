/*
 * Deletes a playlist by id straight through the repository, without going through state.change.
 */
package de.talriren.app

internal suspend fun deletePlaylist(state: CollectionsState, id: Long) {
    state.repository.delete(id)
}
