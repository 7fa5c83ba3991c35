package compat

import android.content.Context
import android.media.AudioManager

object CompatUtil {
    private const val MAX_TRACE_SECTION_NAME_LENGTH = 127

    /** The name cut to the length that Trace accepts. */
    fun traceSectionName(name: String): String = name.take(MAX_TRACE_SECTION_NAME_LENGTH)

    fun getAudioManager(context: Context): AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
