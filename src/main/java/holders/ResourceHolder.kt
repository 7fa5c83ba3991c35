/*
 * Wraps the AudioTrack that DispatchRunnable's last branch releases.
 */
package holders

import android.media.AudioTrack

class ResourceHolder(val resource: AudioTrack)
