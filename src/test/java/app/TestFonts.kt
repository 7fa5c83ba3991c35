package app

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.media.AudioFormat
import android.media.AudioTrack
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.FontsContract
import app.emoji.LoadCallback
import emoji.FontRequestLoader
import emojidata.EmojiMetadata
import java.io.File
import java.nio.ByteBuffer

/** What a font load ended in, through the loader's callback or SwitchRunnable's. */
class FontOutcome : FontRequestLoader.Callback, LoadCallback {
    var loaded: EmojiMetadata? = null
    var failure: Throwable? = null
    override fun onLoaded(metadata: EmojiMetadata) { loaded = metadata }
    override fun onFailed(throwable: Throwable?) { failure = throwable }
    override fun onError(throwable: Throwable) { failure = throwable }
}

/** A small mono track for the release jobs. */
fun audioTrack(): AudioTrack = AudioTrack.Builder().setBufferSizeInBytes(1600).setAudioFormat(
    AudioFormat.Builder().setSampleRate(8000).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build()
).build()

/** A font provider for the tests: one row for any query, and the font file it was given. */
class TestFontProvider : ContentProvider() {
    var font: File? = null
    var resultCode = 0

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf(FontsContract.Columns._ID, FontsContract.Columns.FILE_ID, FontsContract.Columns.RESULT_CODE))
            .apply { addRow(arrayOf<Any>(1, 7, resultCode)) }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** A minimal OpenType file whose only table is `meta`, with an `Emji` entry holding [emoji] when given. */
fun fontFile(dir: File, emoji: ByteArray?): File {
    val maps = if (emoji == null) 0 else 1
    val buffer = ByteBuffer.allocate(44 + 12 * maps + (emoji?.size ?: 0))
    buffer.putInt(0x00010000).putShort(1).putShort(0).putShort(0).putShort(0)
    buffer.putInt(0x6D657461).putInt(0).putInt(28).putInt(buffer.capacity() - 28)
    buffer.putInt(1).putInt(0).putInt(0).putInt(maps)
    if (emoji != null) buffer.putInt(0x456D6A69).putInt(28).putInt(emoji.size).put(emoji)
    return File.createTempFile("emoji", ".ttf", dir).apply { writeBytes(buffer.array()) }
}
