// Stand-in for the Flutter analytics plugin: completes the task with the string it was given.
package io.flutter.plugins.firebase.analytics;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FlutterFirebaseAnalyticsPlugin {
    public static void v(FlutterFirebaseAnalyticsPlugin plugin, String value, TaskCompletionSource<String> task) {
        task.setResult(value);
    }
}
