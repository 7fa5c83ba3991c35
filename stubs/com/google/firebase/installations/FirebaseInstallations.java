// Stand-in for Firebase Installations: counts its background runs.
package com.google.firebase.installations;

public class FirebaseInstallations {
    public int runs;

    public static void d(FirebaseInstallations installations) {
        installations.runs++;
    }
}
