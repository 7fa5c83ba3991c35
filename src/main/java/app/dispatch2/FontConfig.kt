/*
 * A holder for one Context; it carries no other state.
 */
package app.dispatch2

import android.content.Context

class FontConfig(val context: Context)
