/*
 * Turns an item key function into an index lookup over songs.
 */
package de.talriren.app

private class ImportPreviewKey(
    private val key: (Any?) -> Any,
    private val items: List<BackupSong>,
) : (Int) -> Any { override fun invoke(index: Int) = key(items[index]) }
