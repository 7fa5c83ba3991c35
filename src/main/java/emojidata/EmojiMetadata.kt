/*
 * Pairs the loaded typeface with the raw Emji metadata bytes.
 */
package emojidata

import android.graphics.Typeface

class EmojiMetadata(val typeface: Typeface, val metadata: ByteArray)
