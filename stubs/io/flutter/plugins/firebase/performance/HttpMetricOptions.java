// Stand-in for the Flutter performance plugin's HTTP metric options.
package io.flutter.plugins.firebase.performance;

public class HttpMetricOptions {
    public final String url;

    public HttpMetricOptions(String url) {
        this.url = url;
    }
}
