// Stand-in for Firebase Performance's transport: records each metric it was given with its state.
package com.google.firebase.perf.transport;

import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.GaugeMetric;
import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.TraceMetric;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransportManager {
    public final List<Object> recorded = new ArrayList<>();

    /**
     * Only appends the metric and its state to recorded; nothing is sent, unlike Firebase, which
     * uploads metrics.
     */
    public static void f(TransportManager manager, GaugeMetric metric, ApplicationProcessState state) {
        Collections.addAll(manager.recorded, metric, state);
    }

    public static void c(TransportManager manager, TraceMetric metric, ApplicationProcessState state) {
        Collections.addAll(manager.recorded, metric, state);
    }

    public static void d(TransportManager manager, NetworkRequestMetric metric, ApplicationProcessState state) {
        Collections.addAll(manager.recorded, metric, state);
    }
}
