// Stand-in for the Flutter performance plugin: replies to each new metric with the next handle.
package io.flutter.plugins.firebase.performance;

import app.performance.MetricResult;
import java.util.ArrayList;
import java.util.List;

public class FlutterFirebasePerformancePlugin {
    public final List<Object> metrics = new ArrayList<>();

    public static void g(String name, MetricResult result, FlutterFirebasePerformancePlugin plugin) {
        plugin.metrics.add(name);
        result.success(plugin.metrics.size());
    }

    public static void e(HttpMetricOptions options, MetricResult result, FlutterFirebasePerformancePlugin plugin) {
        plugin.metrics.add(options);
        result.success(plugin.metrics.size());
    }
}
