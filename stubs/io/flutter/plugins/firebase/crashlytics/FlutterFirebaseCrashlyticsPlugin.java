// Stand-in for the Flutter crashlytics plugin: completes the task from its arguments.
package io.flutter.plugins.firebase.crashlytics;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import java.util.Map;

public class FlutterFirebaseCrashlyticsPlugin {
    public static void d(FlutterFirebaseCrashlyticsPlugin plugin, Map<String, ?> arguments, TaskCompletionSource<Boolean> task) {
        task.setResult(!arguments.isEmpty());
    }

    public static void a(FlutterFirebaseCrashlyticsPlugin plugin, TaskCompletionSource<Void> task, FirebaseApp app) {
        task.setResult(null);
    }
}
