/*
 * Reports a space-separated name/version list of the libraries registered in the component
 * container, followed by any held in the shared VersionInfoStore. The container's part is built
 * once in the constructor. The store's part is read on each getVersion call, so libraries added to
 * the store later still appear.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Default implementation of {@link VersionInfo} interface.
 *
 */
public class VersionInfoImpl implements VersionInfo {
    public final String libraryVersions;
    public final VersionInfoStore store;

    public VersionInfoImpl(Set<LibraryVersion> libraries, VersionInfoStore store) {
        this.libraryVersions = buildVersionString(libraries);
        this.store = store;
    }

    /**
     * Factory method for {@link Component} which simplifies component creation.
     *
     * @return Version info component definition.
     */
    public static Component<VersionInfo> component() {
        return Component
                .builder(VersionInfo.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(LibraryVersionFactory.getComponent())
                .build();
    }

    /**
     * Creates a {@link VersionInfo} from the library versions registered in the container.
     */
    public static VersionInfo create(ComponentContainer container) {
        return new VersionInfoImpl(
                container.setOf(LibraryVersion.class),
                VersionInfoStore.getInstance());
    }

    /**
     * Joins entries as name/version with single spaces and no trailing space, in the set's
     * iteration order. Example: {core 1.0, auth 2.1} gives core/1.0 auth/2.1, and an empty set
     * gives an empty string.
     */
    public static String buildVersionString(Set<LibraryVersion> libraries) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> it = libraries.iterator();
        while (it.hasNext()) {
            LibraryVersion libVersion = it.next();
            builder.append(libVersion.getLibraryName());
            builder.append('/');
            builder.append(libVersion.getVersion());
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getVersion() {
        // With an empty store the cached string is returned as is, so no trailing space is added.
        if (store.getLibraries().isEmpty()) {
            return libraryVersions;
        }

        return libraryVersions
                + ' '
                + buildVersionString((store.getLibraries()));
    }
}
