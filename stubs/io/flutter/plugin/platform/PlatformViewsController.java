// Stand-in for Flutter's platform views controller: counts its posted runs.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public int runs;

    public static void b(PlatformViewsController controller) {
        controller.runs++;
    }
}
