// Stand-in for the Flutter audio service: a Service that builds its media notification.
package com.ryanheise.audioservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioService extends Service {
    /** Whether the notification is showing. */
    public boolean C;

    public Notification g() {
        return new Notification.Builder(this, "audio_service")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("Audio")
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
