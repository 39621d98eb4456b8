package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Factory class for producing instances of {@link VersionInfo}
 */
public final class LibraryVersionFactory implements ComponentFactory {
    /**
     * Stateless, so one shared instance serves every container. Each create call builds a new
     * VersionInfoImpl from that container's set.
     */
    public static final LibraryVersionFactory INSTANCE = new LibraryVersionFactory();

    /**
     * Returns the shared factory that produces {@link VersionInfo} components
     * when they are needed.
     */
    public static ComponentFactory getComponent() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        return VersionInfoImpl.create(container);
    }
}
