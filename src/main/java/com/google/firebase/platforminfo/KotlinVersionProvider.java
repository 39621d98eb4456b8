package com.google.firebase.platforminfo;

import kotlin.KotlinVersion;

/** A provider of Kotlin version. */
public final class KotlinVersionProvider {

    // Get Kotlin version via kotlin.KotlinVersion.CURRENT.
    // Return null if KotlinVersion is not available.
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
