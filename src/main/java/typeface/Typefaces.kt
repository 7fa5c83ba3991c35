package typeface

import android.content.Context
import android.graphics.Typeface
import fonts.FontResult
import java.io.File
import java.io.FileInputStream

object Typefaces {
    @JvmField
    val impl = Impl()

    class Impl {
        /** A Typeface from the first font's file, copied to a temporary file first; null if it can't be read. */
        fun createFromFontInfo(context: Context, fonts: Array<FontResult>, style: Int): Typeface? {
            val file = File.createTempFile("font", ".ttf", context.cacheDir)
            try {
                context.contentResolver.openFileDescriptor(fonts[0].uri, "r")?.use { descriptor ->
                    FileInputStream(descriptor.fileDescriptor).use { input -> file.outputStream().use { input.copyTo(it) } }
                } ?: return null
                return Typeface.create(Typeface.createFromFile(file), style)
            } finally {
                file.delete()
            }
        }
    }
}
