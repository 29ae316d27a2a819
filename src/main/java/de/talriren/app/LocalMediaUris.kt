package de.talriren.app

import java.net.URI

internal fun isLocalAudioUri(value: String): Boolean = try {
    val uri = URI(value)
    val segments = uri.path.orEmpty().split('/')
    uri.scheme == "content" && uri.authority == "media" && uri.query == null && uri.fragment == null &&
        segments.size == 5 && segments[0].isEmpty() && segments[1].isNotBlank() && segments[2] == "audio" &&
        segments[3] == "media" && segments[4].toLongOrNull()?.let { it >= 0L } == true
} catch (e: Exception) {
    // Any exception, such as one from an unparsable URI, gives false.
    false
}
