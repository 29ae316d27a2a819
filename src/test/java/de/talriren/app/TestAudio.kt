/*
 * Writes a short real PCM WAV file (a sine tone) for the stand-in media provider.
 */
package de.talriren.app

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

fun writeWav(file: File, seconds: Int = 2, rate: Int = 8000) {
    val samples = seconds * rate
    val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(samples * 2)
    for (i in 0 until samples) data.putShort((sin(i * 2 * Math.PI * 440 / rate) * 8000).toInt().toShort())
    file.parentFile.mkdirs()
    file.writeBytes(data.array())
}
