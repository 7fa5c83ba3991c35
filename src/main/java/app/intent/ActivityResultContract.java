/*
 * Base for a launch-and-parse exchange: subclasses build an Intent from an input, then turn a
 * result code and Intent into an output.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

import result.SyncResult;

public abstract class ActivityResultContract {
    public abstract Intent createIntent(Context context, Object input);

    public abstract Object parseResult(int resultCode, Intent intent);

    /**
     * Returns null unless a subclass overrides it.
     */
    public SyncResult getSynchronousResult(Context context, Object input) {
        return null;
    }
}
