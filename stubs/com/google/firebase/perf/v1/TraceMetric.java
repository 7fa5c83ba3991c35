// Stand-in for Firebase Performance's trace metric.
package com.google.firebase.perf.v1;

public class TraceMetric {
}
