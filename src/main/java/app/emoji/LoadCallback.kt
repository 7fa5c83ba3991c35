/*
 * Receives either the loaded emoji metadata or the error that ended loading.
 */
package app.emoji

import emojidata.EmojiMetadata

interface LoadCallback {
    fun onLoaded(metadata: EmojiMetadata)

    fun onError(throwable: Throwable)
}
