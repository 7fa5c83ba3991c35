// Stand-in for the Flutter core plugin: completes the task with the app's name.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import java.util.Collections;
import java.util.Map;

public class FlutterFirebaseCorePlugin {
    public static void n(FlutterFirebaseCorePlugin plugin, FirebaseApp app, TaskCompletionSource<Map<String, Object>> task) {
        task.setResult(Collections.singletonMap("name", app.name));
    }
}
