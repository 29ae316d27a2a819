/*
 * Turns an item content-type function into an index lookup over songs.
 */
package de.talriren.app

private class ImportPreviewContentType(
    private val contentType: (Any?) -> Any,
    private val items: List<BackupSong>,
) : (Int) -> Any? { override fun invoke(index: Int) = contentType(items[index]) }
