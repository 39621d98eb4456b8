package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponents {

    /**
     * Factory method for {@link Component} which simplifies component creation.
     *
     * @param libraryName library name to be attached to version information.
     * @param version     version number.
     * @return component for library version information holding.
     */
    public static Component<?> create(String libraryName, String version) {
        // Adds a fixed version to the LibraryVersion set, which VersionInfoImpl collects through
        // Dependency.setOf.
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    /**
     * Interface that defines how version should be obtained from library specific context.
     *
     */
    public interface VersionExtractor<T> {
        String extract(T object);
    }

    /**
     * Factory method for {@link Component} which simplifies component
     * creation based on library context.
     *
     * @param libraryName product/library name.
     * @param extractor   {@link VersionExtractor} instance.
     * @return component which defers version information generation to the first usage.
     */
    public static Component<?> contextComponent(
            String libraryName, VersionExtractor<Context> extractor) {
        // Context is a required dependency, so the container must provide it. The extractor runs
        // when the component is built, not when it is registered.
        return Component
                .intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(ContextVersionFactory.create(libraryName, extractor))
                .build();
    }

    public static LibraryVersion buildVersion(
            String libraryName, VersionExtractor<Context> versionExtractor, ComponentContainer container) {
        Context context = container.get(Context.class);
        // The extractor must return non-null, because a null version throws NullPointerException
        // in LibraryVersionValue.
        return LibraryVersion.create(libraryName, versionExtractor.extract(context));
    }
}
