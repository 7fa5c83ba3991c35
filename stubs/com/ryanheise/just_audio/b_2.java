// Stand-in for the Flutter audio plugin's player wrapper.
package com.ryanheise.just_audio;

import androidx.media3.exoplayer.H_2;

public class b_2 {
    public final H_2 n;

    public b_2(H_2 n) {
        this.n = n;
    }
}
