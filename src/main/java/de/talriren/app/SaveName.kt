/*
 * A null id creates a new playlist under the name, while any other id renames that playlist.
 */
package de.talriren.app

internal suspend fun saveName(id: Long?, state: CollectionsState, name: String) {
    if (id == null) state.repository.create(name) else state.repository.rename(id, name)
}
