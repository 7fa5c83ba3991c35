package app.intent;

import android.content.Context;
import android.content.Intent;

import result.SyncResult;

public abstract class ActivityResultContract {
    public abstract Intent createIntent(Context context, Object obj);

    public abstract Object parseResult(int i, Intent intent);

    /**
     * Returns null unless a subclass overrides it to supply a result directly.
     */
    public SyncResult getSynchronousResult(Context context, Object obj) {
        return null;
    }
}
