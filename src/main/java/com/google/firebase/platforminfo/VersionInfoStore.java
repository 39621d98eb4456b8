/*
 * Process-wide holder of extra library versions, created lazily with double-checked locking on a
 * volatile field.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VersionInfoStore {

    public static volatile VersionInfoStore instance;
    public final Set<LibraryVersion> libraries = new HashSet<>();

    public static VersionInfoStore getInstance() {
        if (instance == null) {
            synchronized (VersionInfoStore.class) {
                if (instance == null) {
                    instance = new VersionInfoStore();
                }
            }
        }

        return instance;
    }

    public Set<LibraryVersion> getLibraries() {
        // Returns a read-only view: callers cannot change the set, but they still see entries
        // added after the call.
        synchronized (libraries) {
            return Collections.unmodifiableSet(libraries);
        }
    }
}
