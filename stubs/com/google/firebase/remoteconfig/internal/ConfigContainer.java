// Stand-in for Firebase Remote Config's container.
package com.google.firebase.remoteconfig.internal;

public class ConfigContainer {
}
