// Stand-in for Firebase Performance's gauge metric.
package com.google.firebase.perf.v1;

public class GaugeMetric {
}
