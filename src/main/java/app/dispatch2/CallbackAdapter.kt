package app.dispatch2

import app.emoji.LoadCallback
import emoji.FontRequestLoader
import emojidata.EmojiMetadata
import java.util.concurrent.ThreadPoolExecutor

/** Hands the loader's result to [callback], then shuts the load's executor down. */
class CallbackAdapter(private val callback: LoadCallback?, private val executor: ThreadPoolExecutor?) :
    FontRequestLoader.Callback {
    override fun onLoaded(metadata: EmojiMetadata) {
        callback?.onLoaded(metadata)
        executor?.shutdown()
    }

    override fun onFailed(throwable: Throwable?) {
        callback?.onError(throwable!!)
        executor?.shutdown()
    }
}
