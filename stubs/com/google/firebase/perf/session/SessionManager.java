// Stand-in for Firebase Performance's session manager: records the session it was given.
package com.google.firebase.perf.session;

import android.content.Context;

public class SessionManager {
    public Object[] recorded;

    public static void a(SessionManager manager, Context context, PerfSession session) {
        manager.recorded = new Object[] {context, session};
    }
}
