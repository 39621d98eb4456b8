package com.google.firebase.platforminfo;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

/**
 * Represents Version of a Single Library.
 */
@AutoValue
public abstract class LibraryVersion {

    /**
     * Factory method for creation of version container for library
     *
     * @return represents Version of a Single Library
     */
    public static LibraryVersion create(String libraryName, String version) {
        // Both arguments must be non-null, or the value class throws NullPointerException. Two
        // instances are equal when both name and version match.
        return new LibraryVersionValue(libraryName, version);
    }

    /**
     * The name of a library.
     *
     * @return The library name
     */
    @Nonnull
    public abstract String getLibraryName();

    /**
     * The version of a library.
     *
     * @return The library version
     */
    @Nonnull
    public abstract String getVersion();
}
