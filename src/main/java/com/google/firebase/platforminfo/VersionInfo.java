package com.google.firebase.platforminfo;

/**
 * Defines interface for version reporting services regarding all Firebase libraries integrated in the app.
 *
 */
public interface VersionInfo {

    /**
     * Returns version of all Firebase libraries integrated in the application in format specific
     * for service thay want to use it.
     * @return Version string for all Firebase libraries integrated in application.
     *
     */
    public String getVersion();
}
