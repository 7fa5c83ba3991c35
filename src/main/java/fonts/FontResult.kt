package fonts

import android.net.Uri

/** One font that a provider returned: its file and the provider's result code (0 is OK). */
class FontResult(val uri: Uri, val resultCode: Int)
