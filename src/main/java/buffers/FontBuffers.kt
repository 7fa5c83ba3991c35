/*
 * Maps a font file into memory and copies the Emji entry's bytes out of its OpenType meta table.
 * readMetadata walks the table directory and then the meta table's data maps. Every read uses an
 * absolute offset, so the buffer's position is left unchanged.
 */
package buffers

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

object FontBuffers {
    private const val META_TAG = 0x6D657461 // "meta"
    private const val EMOJI_TAG = 0x456D6A69 // "Emji"

    /** The file at [uri] mapped read-only, or null when it can't be opened. */
    fun mmap(context: Context, uri: Uri): MappedByteBuffer? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
            FileInputStream(descriptor.fileDescriptor).channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
        }
    } catch (e: IOException) {
        null
    }

    /** The data of the Emji entry in the OpenType font's meta table. */
    fun readMetadata(buffer: ByteBuffer): ByteArray {
        // The count is an unsigned 16-bit value at byte 4; the mask keeps counts above 32767
        // positive.
        val tableCount = buffer.getShort(4).toInt() and 0xFFFF
        for (table in 0 until tableCount) {
            // Records start at 12 and are 16 bytes each (tag, checksum, offset, length), so table
            // 2 is at 44.
            val record = 12 + 16 * table
            if (buffer.getInt(record) != META_TAG) continue
            val meta = buffer.getInt(record + 8)
            for (map in 0 until buffer.getInt(meta + 12)) {
                // Maps start at meta+16 and are 12 bytes each: tag, offset from the meta table's
                // start, length.
                val entry = meta + 16 + 12 * map
                if (buffer.getInt(entry) == EMOJI_TAG) {
                    val data = ByteArray(buffer.getInt(entry + 8))
                    buffer.duplicate().apply { position(meta + buffer.getInt(entry + 4)) }.get(data)
                    return data
                }
            }
        }
        throw IOException("The font has no Emji metadata.")
    }
}
