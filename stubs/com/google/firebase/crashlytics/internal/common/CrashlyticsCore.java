// Stand-in for Crashlytics: records the reported exception and its keys.
package com.google.firebase.crashlytics.internal.common;

import java.util.Map;

public class CrashlyticsCore {
    public Object[] recorded;

    public static void i(CrashlyticsCore core, Throwable throwable, Map<?, ?> keys) {
        core.recorded = new Object[] {throwable, keys};
    }
}
