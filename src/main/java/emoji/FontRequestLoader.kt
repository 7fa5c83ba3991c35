/*
 * Queries a font provider for one font and reports the outcome through a Callback. load stores the
 * callback under the lock and then runs type 1 on executor, so executor must be set first or
 * checkNotNull throws. retrieveFontInfo reads the first row's file id and result code. cleanUp
 * clears the callback and the executor, and after a load both are expected to be null.
 */
package emoji

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.FontsContract
import app.dispatch.DispatchRunnable
import emojidata.EmojiMetadata
import fonts.FontResult
import java.util.concurrent.Executor

/**
 * Loads the emoji font that the content provider at [authority] serves for [query]; the work runs
 * as DispatchRunnable type 1 on [executor].
 */
class FontRequestLoader(val context: Context, private val authority: String, private val query: String) {

    interface Callback {
        fun onLoaded(metadata: EmojiMetadata)

        fun onFailed(throwable: Throwable?)
    }

    val lock = Any()
    var callback: Callback? = null
    var executor: Executor? = null

    fun load(callback: Callback) {
        synchronized(lock) { this.callback = callback }
        checkNotNull(executor).execute(DispatchRunnable(this, 1))
    }

    /** The provider's first row for the query. */
    fun retrieveFontInfo(): FontResult {
        val uri = Uri.Builder().scheme("content").authority(authority).build()
        val columns = arrayOf(FontsContract.Columns._ID, FontsContract.Columns.FILE_ID, FontsContract.Columns.RESULT_CODE)
        // The non-null assertion throws when the provider can't be queried; use closes the cursor
        // on every exit.
        context.contentResolver.query(uri, columns, "query = ?", arrayOf(query), null)!!.use { cursor ->
            cursor.moveToFirst()
            val fileId = cursor.getLong(cursor.getColumnIndexOrThrow(FontsContract.Columns.FILE_ID))
            val fileUri = ContentUris.withAppendedId(uri.buildUpon().appendPath("file").build(), fileId)
            return FontResult(fileUri, cursor.getInt(cursor.getColumnIndexOrThrow(FontsContract.Columns.RESULT_CODE)))
        }
    }

    fun cleanUp() {
        synchronized(lock) {
            callback = null
            executor = null
        }
    }
}
