/*
 * Wraps a view that DispatchRunnable type 0 removes from its parent.
 */
package app.dispatch

import android.view.View

class DetachableView(val view: View)
