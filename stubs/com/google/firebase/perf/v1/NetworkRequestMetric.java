// Stand-in for Firebase Performance's network request metric.
package com.google.firebase.perf.v1;

public class NetworkRequestMetric {
}
