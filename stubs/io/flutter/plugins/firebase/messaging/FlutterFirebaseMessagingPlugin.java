// Stand-in for the Flutter messaging plugin: completes the task from its arguments.
package io.flutter.plugins.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.Map;

public class FlutterFirebaseMessagingPlugin {
    public static void p(FlutterFirebaseMessagingPlugin plugin, Map<String, Object> arguments, TaskCompletionSource<Boolean> task) {
        task.setResult(!arguments.isEmpty());
    }
}
