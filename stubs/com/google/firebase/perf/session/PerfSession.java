// Stand-in for Firebase Performance's session.
package com.google.firebase.perf.session;

public class PerfSession {
}
