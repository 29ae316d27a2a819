/*
 * Stand-in for the platform media provider (authority "media"), which Robolectric lacks. Not the
 * platform's code: a small provider for runs and tests that serves the audio files under one
 * folder as MediaStore audio rows (artist and album from the folder names Artist/Album/file),
 * opens and deletes them, answers MediaStore.createDeleteRequest with a real PendingIntent and
 * reports one mounted storage volume for MediaStore.getExternalVolumeNames.
 */
package de.talriren.stubs

import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.storage.StorageManager
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.io.RandomAccessFile

class MediaStandIn : ContentProvider() {
    override fun onCreate() = true

    private fun files(): List<File> =
        folder.walkTopDown().filter { it.isFile && it.extension.lowercase() in MIME_TYPES }
            .sortedBy { it.path }.toList()

    private fun fileOf(uri: Uri): File? {
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
        return files().firstOrNull { idOf(it) == id }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.Audio.Media._ID)
        val cursor = MatrixCursor(columns)
        // Selection, its arguments and the sort order are ignored here, while the real MediaStore
        // filters and orders rows by them.
        val rows = if (uri.lastPathSegment?.toLongOrNull() != null) listOfNotNull(fileOf(uri)) else files()
        rows.forEach { file -> cursor.addRow(columns.map { column(file, it) }) }
        return cursor
    }

    private fun column(file: File, name: String): Any? {
        val relative = file.relativeTo(folder)
        val parents = relative.parentFile?.path?.split(File.separatorChar).orEmpty()
        return when (name) {
            MediaStore.Audio.Media._ID -> idOf(file)
            MediaStore.Audio.Media.TITLE -> file.nameWithoutExtension
            // Artist and album come from folder names here; the real MediaStore reads them from
            // the file's tags.
            MediaStore.Audio.Media.ARTIST -> parents.getOrNull(parents.size - 2) ?: MediaStore.UNKNOWN_STRING
            MediaStore.Audio.Media.ARTIST_ID -> (parents.getOrNull(parents.size - 2) ?: "").hashCode().toLong() and 0xffffff
            MediaStore.Audio.Media.ALBUM -> parents.lastOrNull() ?: MediaStore.UNKNOWN_STRING
            MediaStore.Audio.Media.ALBUM_ID -> (relative.parent ?: "").hashCode().toLong() and 0xffffff
            MediaStore.Audio.Media.DURATION -> durationMs(file)
            MediaStore.Audio.Media.TRACK -> file.name.takeWhile { it.isDigit() }.toIntOrNull() ?: 0
            MediaStore.MediaColumns.DISPLAY_NAME -> file.name
            MediaStore.MediaColumns.MIME_TYPE -> MIME_TYPES[file.extension.lowercase()]
            MediaStore.Audio.Media.IS_MUSIC -> 1
            MediaStore.MediaColumns.SIZE -> file.length()
            MediaStore.MediaColumns.DATE_ADDED -> file.lastModified() / 1000
            MediaStore.MediaColumns.RELATIVE_PATH -> "Music/" + (relative.parent?.let { "$it/" } ?: "")
            else -> null
        }
    }

    /** Length of a PCM WAV file from its header; other formats report 0 as an unscanned file would. */
    private fun durationMs(file: File): Long = runCatching {
        RandomAccessFile(file, "r").use { wav ->
            val header = ByteArray(44).also { wav.readFully(it) }
            if (String(header, 0, 4) != "RIFF") return 0L
            val byteRate = (0..3).sumOf { (header[28 + it].toLong() and 0xff) shl (8 * it) }
            if (byteRate == 0L) 0L else (file.length() - 44) * 1000 / byteRate
        }
    }.getOrDefault(0L)

    /**
     * The mode is ignored and the file always opens read-only, while the real provider can open
     * files for writing.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileOf(uri) ?: throw java.io.FileNotFoundException(uri.toString()), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val deleted = fileOf(uri)?.delete() == true
        if (deleted) context!!.contentResolver.notifyChange(uri, null)
        return if (deleted) 1 else 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "create_delete_request") return null
        val clip = extras!!.getParcelable<android.content.ClipData>("clip_data")!!
        val uris = ArrayList((0 until clip.itemCount).map { clip.getItemAt(it).uri })
        val intent = Intent(ACTION_CONFIRM_DELETE).putParcelableArrayListExtra(EXTRA_URIS, uris)
        return Bundle().apply {
            // Sending this PendingIntent shows no consent screen and deletes nothing; rows are
            // removed only through confirmDelete. On a device, the system asks the user and
            // deletes the files once the user agrees.
            putParcelable("result", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
        }
    }

    override fun getType(uri: Uri): String? = fileOf(uri)?.let { MIME_TYPES[it.extension.lowercase()] }
    /**
     * Inserts and updates are dropped here, unlike in the real provider.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        const val ACTION_CONFIRM_DELETE = "de.talriren.stubs.CONFIRM_DELETE"
        const val EXTRA_URIS = "uris"
        private val MIME_TYPES = mapOf("mp3" to "audio/mpeg", "wav" to "audio/x-wav", "ogg" to "audio/ogg", "flac" to "audio/flac", "m4a" to "audio/mp4")
        lateinit var folder: File

        private fun idOf(file: File) = file.relativeTo(folder).path.hashCode().toLong() and 0x7fffffff

        /** Registers the provider for the files under [music] and mounts the primary volume. */
        fun install(context: Context, music: File) {
            folder = music
            Robolectric.setupContentProvider(MediaStandIn::class.java, MediaStore.AUTHORITY)
            val volume = StorageVolumeBuilder("primary", music, "Intern", Process.myUserHandle(), "mounted")
                .setIsPrimary(true).build()
            shadowOf(context.getSystemService(StorageManager::class.java)).addStorageVolume(volume)
        }

        /** What the platform's consent screen does when the user agrees: deletes the listed rows. */
        fun confirmDelete(context: Context, intent: Intent) {
            intent.getParcelableArrayListExtra<Uri>(EXTRA_URIS)!!.forEach { context.contentResolver.delete(it, null, null) }
        }
    }
}
