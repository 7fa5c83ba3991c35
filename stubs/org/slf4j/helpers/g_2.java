// Stand-in for the emoji font config factory: finds the installed emoji font provider.
package org.slf4j.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import emoji.FontRequestLoader;
import java.util.List;

public final class g_2 {
    public final FontRequestLoader loader;

    private g_2(FontRequestLoader loader) {
        this.loader = loader;
    }

    public static g_2 k(Context context) {
        List<ResolveInfo> providers = context.getPackageManager()
                .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        if (providers.isEmpty()) {
            return null;
        }
        // Takes the first provider with no system-app check, which AndroidX does make.
        String authority = providers.get(0).providerInfo.authority;
        return new g_2(new FontRequestLoader(context, authority, "emojicompat-emoji-font"));
    }
}
